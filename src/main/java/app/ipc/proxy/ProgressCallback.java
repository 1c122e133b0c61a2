/*
 * Binder callback that receives a Bundle for a result or progress.
 */
package app.ipc.proxy;

import android.os.Bundle;
import android.os.IInterface;

public interface ProgressCallback extends IInterface {
    void onResult(Bundle results);

    void onProgress(Bundle result);
}
