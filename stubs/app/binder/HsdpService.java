/* Stand-in for the Play overlay (HSDP) service interface shipped with the Mobile Ads SDK. */
package app.binder;

import android.os.IInterface;

public interface HsdpService extends IInterface {
}
