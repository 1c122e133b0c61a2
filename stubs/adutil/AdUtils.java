/* Stand-in for the Mobile Ads SDK's internal utilities: opening a link in a viewer. */
package adutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdUtils {
    public static void openUri(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
