/*
 * Binder interface with three calls: end a session, open one with a bundle and completion
 * callback, or prewarm a list of packages.
 */
package app.ipc.proxy;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface SessionService extends IInterface {
    void endSession(W1.a_2 context, String packageName);

    void open(W1.a_2 context, String packageName, String presetPackageName, Bundle bundle, boolean flag, CompletionCallback callback);

    void prewarm(W1.a_2 context, List packages, ProgressCallback callback);
}
