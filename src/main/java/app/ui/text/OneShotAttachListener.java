/*
 * Attach listener that, on the first attach after registration, removes itself and asks the view
 * to have window insets applied again.
 */
package app.ui.text;

import androidx.core.view.ViewCompat;

import android.view.View;

import java.util.WeakHashMap;

public final class OneShotAttachListener implements View.OnAttachStateChangeListener {
   public final void onViewAttachedToWindow(View view) {
      // Removing itself first makes it fire once, even if the view later detaches and attaches
      // again.
      view.removeOnAttachStateChangeListener(this);
      ViewCompat.requestApplyInsets(view);
   }

   public final void onViewDetachedFromWindow(View view) {
   }
}
