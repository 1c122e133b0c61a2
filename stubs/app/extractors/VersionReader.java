/* Stand-in for Firebase's LibraryVersionComponent.VersionExtractor: reads a version from a Context. */
package app.extractors;

import android.content.Context;

public interface VersionReader {
    String extract(Context context);
}
