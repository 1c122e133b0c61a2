/* Stand-in for the Play services object wrapper interface (IObjectWrapper) used by the Mobile Ads SDK. */
package wrapping;

import android.os.IInterface;

public interface ObjectHandle extends IInterface {
}
