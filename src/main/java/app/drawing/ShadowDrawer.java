/*
 * Holds shared paints, colors and gradient stop tables for drawing black shadows in three
 * strengths: ambient at alpha 68, penumbra at 20 and a fully transparent umbra.
 */
package app.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowDrawer {
    public static final int[] ambientColors = new int[3];
    public static final int[] spotColors = new int[4];
    /**
     * One stop per entry of spotColors, as ambientStops has one per entry of ambientColors; both
     * color arrays start zero-filled, which is transparent black.
     */
    public static final float[] spotStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public static final float[] ambientStops = {0.0f, 0.5f, 1.0f};
    public final Path shadowPath = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public final int ambientColor = ColorUtils.setAlphaComponent(Color.BLACK, 68);
    public final Paint shadowPaint;
    public final int penumbraColor = ColorUtils.setAlphaComponent(Color.BLACK, 20);
    public final int umbraColor = ColorUtils.setAlphaComponent(Color.BLACK, 0);
    public final Paint blurPaint;

    public ShadowDrawer() {
        ambientPaint.setColor(ambientColor);
        clearPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG; shadowPaint copies this paint, so it also fills and
        // dithers.
        blurPaint = new Paint(4);
        blurPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(blurPaint);
    }
}
