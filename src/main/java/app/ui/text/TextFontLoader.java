/*
 * Measures text with a TextPaint that follows a Material TextAppearance, caching the width until
 * something marks it dirty. loadFont applies a fallback font, requests the real font
 * asynchronously through a kind 0 FontLoadCallback and tells the weakly held owner to redraw. The
 * callback sets dirty again when the font arrives, so measureText measures with the final
 * typeface.
 */
package app.ui.text;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;

import java.lang.ref.WeakReference;

public final class TextFontLoader {
   public final FontLoadCallback callback;
   public TextAppearance font;
   /**
    * True when measuredWidth is stale; it is set on construction, on a font change and by the font
    * callbacks.
    */
   public boolean dirty;
   public float measuredWidth;
   public final TextPaint paint;
   /**
    * Held weakly so the loader does not keep its owner alive; every use checks for null.
    */
   public WeakReference targetRef;

   public TextFontLoader(DrawableStateListener listener) {
      TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      this.paint = textPaint;
      this.callback = new FontLoadCallback(0, this);
      this.dirty = true;
      this.targetRef = new WeakReference<>((Object)null);
      this.targetRef = new WeakReference<>(listener);
   }

   /**
    * The cache is not keyed by the string: while clean, any text returns the stored width, and a
    * null text measures as 0.
    */
   public final float measureText(String text) {
      if (!this.dirty) {
         return this.measuredWidth;
      } else {
         float width;
         if (text == null) {
            width = 0.0F;
         } else {
            width = this.paint.measureText((CharSequence)text, 0, text.length());
         }

         this.measuredWidth = width;
         this.dirty = false;
         return width;
      }
   }

   public final void loadFont(TextAppearance style, Context context) {
      // Only a different TextAppearance instance triggers work. The same one again does nothing,
      // and null clears the font while leaving the paint as it is.
      if (this.font != style) {
         this.font = style;
         if (style != null) {
            TextPaint textPaint = this.paint;
            // The fallback font's measurement state is applied first, so text can be measured
            // before the asynchronous font arrives.
            style.updateTextPaintMeasureState(textPaint, style.getFallbackFont());
            FontLoadCallback fontCallback = this.callback;
            style.getFontAsync(context, textPaint, fontCallback);
            DrawableStateListener listener = (DrawableStateListener)this.targetRef.get();
            if (listener != null) {
               // The owner's drawable state is copied into the paint so updateDrawState can pick
               // values for that state.
               textPaint.drawableState = listener.getState();
            }

            style.updateDrawState(context, textPaint, fontCallback);
            this.dirty = true;
         }

         // Also runs for a null style, so the owner redraws and re-evaluates its state after the
         // font is cleared.
         DrawableStateListener target = (DrawableStateListener)this.targetRef.get();
         if (target != null) {
            target.invalidateText();
            target.onStateChange(target.getState());
         }
      }

   }
}
