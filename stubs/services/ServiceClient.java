/*
 * Stand-in for two Play services clients shipped with the Mobile Ads SDK: the inline-install
 * overlay's loading panel (panelView, host activity, window service) and the app-set id store
 * (host context, preferences).
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceClient {
    public Object panelView;
    public Object host;
    public Object windowService;

    public void hidePanel() {
        panelView = null;
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_set_id_storage", 0);
    }
}
