/*
 * Callback contract that delivers an app event as a name string and an info string.
 */
package app.ads.client;

import android.os.IInterface;

public interface AppEventListener extends IInterface {
    void onAppEvent(String name, String info);
}
