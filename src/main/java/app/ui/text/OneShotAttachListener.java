package app.ui.text;

import app.view.ViewAttachHandler;
import app.view.ViewRegistry;

import android.view.View;

import java.util.WeakHashMap;

public final class OneShotAttachListener implements View.OnAttachStateChangeListener {
   public final void onViewAttachedToWindow(View view) {
      // Removes itself on the first attach, so the handler runs once per registration; detach is
      // ignored.
      view.removeOnAttachStateChangeListener(this);
      WeakHashMap trackedViews = ViewRegistry.trackedViews;
      ViewAttachHandler.onAttached(view);
   }

   public final void onViewDetachedFromWindow(View view) {
   }
}
