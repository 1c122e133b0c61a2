/* Stand-in for the Play overlay (HSDP) prewarm URI builder: path and query, tagged with the id. */
package app.util;

import android.net.Uri;

public final class UriBuilder {
    private UriBuilder() {
    }

    public static Uri build(String id, String path, String query) {
        Uri.Builder builder = new Uri.Builder().encodedPath(path).encodedQuery(query);
        return builder.appendQueryParameter("id", id).build();
    }
}
