package helpers;

import android.view.View;

/**
 * One page of the first-run tutorial. A permission page keeps Next disabled until granted; view
 * is its grant button, hidden once granted. The page made without arguments is the first page, which
 * the adapter titles with the app's name.
 */
public final class TutorialPage {
    public String title = "";
    public CharSequence description;
    public boolean needsPermission = false;
    public boolean granted = false;
    public View view;

    public TutorialPage(String title, CharSequence description, boolean needsPermission) {
        this.title = title;
        this.description = description;
        this.needsPermission = needsPermission;
    }

    public TutorialPage() {
    }
}
