/* Stand-in for the Mobile Ads SDK's internal ad-manager binder stub base. */
package app.ads.client;

import android.os.Binder;
import android.os.IBinder;

public abstract class AdServiceStubBase extends Binder implements AdManagerService {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
