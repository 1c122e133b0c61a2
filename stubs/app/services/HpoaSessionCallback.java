/* Stand-in for the Play overlay (HPOA) session callback binder. */
package app.services;

import android.os.Binder;

public class HpoaSessionCallback extends Binder {
}
