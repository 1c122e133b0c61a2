/*
 * Font callback whose target depends on kind. For kind 0 the target is a TextFontLoader: a failed
 * or asynchronously delivered font marks its width cache dirty and asks the owner, if still alive,
 * to redraw. For other kinds the target is a Chip, and a retrieved font makes it reapply its text
 * and lay out again.
 */
package app.ui.text;

import android.graphics.Typeface;

import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.chip.Chip;

public final class FontLoadCallback extends TextAppearanceFontCallback {
    public final int kind;
    public final Object target;

    public FontLoadCallback(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    private final void noopFailure(int reason) {
    }

    @Override // FontCallback
    public final void onFontRetrievalFailed(int reason) {
        switch (this.kind) {
            case 0:
                // For kind 0 the target must be a TextFontLoader, and for any other kind a Chip; a
                // mismatched target fails the cast.
                TextFontLoader textFontLoader = (TextFontLoader) this.target;
                // Marking dirty forces the next measureText to measure again with the paint as it
                // now stands.
                textFontLoader.dirty = true;
                // The owner is held weakly, so a collected owner is skipped.
                DrawableStateListener drawableStateListener = (DrawableStateListener) textFontLoader.targetRef.get();
                if (drawableStateListener != null) {
                    drawableStateListener.invalidateText();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // FontCallback
    public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
        switch (this.kind) {
            case 0:
                // Synchronous results need no work here, because loadFont marks dirty and
                // invalidates the owner after getFontAsync returns.
                if (!synchronous) {
                    TextFontLoader textFontLoader = (TextFontLoader) this.target;
                    textFontLoader.dirty = true;
                    DrawableStateListener drawableStateListener = (DrawableStateListener) textFontLoader.targetRef.get();
                    if (drawableStateListener != null) {
                        drawableStateListener.invalidateText();
                        return;
                    }
                    return;
                }
                return;
            default:
                Chip chip = (Chip) this.target;
                ChipDrawable visuals = (ChipDrawable) chip.getChipDrawable();
                // The text comes from the ChipDrawable, or from the chip itself when there is
                // none; setting it and requesting layout and a redraw make the chip measure again
                // after the font arrives.
                chip.setText(visuals != null ? visuals.getText() : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
        }
    }
}
