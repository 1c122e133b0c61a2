package app.common;

/**
 * What the history list needs to label the filter row: the main screen and the texts of its
 * "all" (title) and "my areas" (label) chips, to which the counts are added.
 */
public final class FilterHolder {
    public final int kind;
    public final Object activity;
    public final String title;
    public final String label;

    public FilterHolder(int kind, Object activity, String title, String label) {
        this.kind = kind;
        this.activity = activity;
        this.title = title;
        this.label = label;
    }
}
