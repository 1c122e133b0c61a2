package app.handlers;

import com.tordelix.tzevaadom.Main;

/**
 * Keeps a final reference to the Main activity for this object's lifetime.
 */
public final class MainHolder {
    public final Main main;

    public MainHolder(Main main) {
        this.main = main;
    }
}
