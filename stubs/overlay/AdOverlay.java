/* Stand-in for the Mobile Ads SDK's ad overlay (its activity and whether it should close). */
package overlay;

import android.app.Activity;

public final class AdOverlay {
    public boolean shouldFinish;
    public Activity activity;
}
