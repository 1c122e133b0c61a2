/* Stand-in for the Play services object wrapper (ObjectWrapper.wrap) around a View. */
package dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import wrapping.ObjectHandle;

public final class ViewWrapper extends Binder implements ObjectHandle {
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
