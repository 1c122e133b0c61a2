package anim;

import android.graphics.drawable.Drawable;

import com.tordelix.tzevaadom.Main;

/** End of the hide-expired chip's fade-out: the new look is applied, then the chip fades back in. */
public final class FadeEndAction implements Runnable {
    public final Main main;
    public final Drawable background;
    public final int textColor;

    public FadeEndAction(Main main, Drawable background, int textColor) {
        this.main = main;
        this.background = background;
        this.textColor = textColor;
    }

    @Override
    public void run() {
        main.filterChip.setBackground(background);
        main.filterChip.setTextColor(textColor);
        main.filterChip.animate().alpha(1f).setDuration(100).start();
    }
}
