/*
 * Binder callback that receives a Bundle on result, completion or failure.
 */
package app.ipc.proxy;

import android.os.Bundle;
import android.os.IInterface;

public interface CompletionCallback extends IInterface {
    void onResult(Bundle results);

    void onComplete(Bundle result);

    void onFailure(Bundle result);
}
