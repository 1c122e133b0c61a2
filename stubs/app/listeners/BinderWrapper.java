/* Stand-in for Play services' object wrapper (ObjectWrapper.wrap) around the maps module's Resources. */
package app.listeners;

import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class BinderWrapper extends Binder implements IInterface {
    public final Resources resources;

    public BinderWrapper(Resources resources) {
        this.resources = resources;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
