/*
 * Stand-in for Play services' IObjectWrapper (an object handed over binder as an interface), under
 * the name the app/ipc proxies use.
 */
package W1;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
