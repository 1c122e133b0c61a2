package app.host;

/** Hands the main screen to the list rows it opens screens from. */
public final class MainHost {
    public final Object activity;

    public MainHost(Object activity) {
        this.activity = activity;
    }
}
