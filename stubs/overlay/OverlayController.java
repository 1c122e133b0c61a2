/* Stand-in for the Mobile Ads SDK's ad overlay controller (state and activity). */
package overlay;

import android.app.Activity;

public final class OverlayController {
    public int state;
    public Activity activity;
}
