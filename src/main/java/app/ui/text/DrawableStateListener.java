/*
 * Hooks a text owner gives TextFontLoader: its state, redraw and state change.
 */
package app.ui.text;

public interface DrawableStateListener {
    int[] getState();

    void invalidateText();

    boolean onStateChange(int[] state);
}
