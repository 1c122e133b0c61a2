/* Stand-in for one Play overlay (HSDP) prewarm item. */
package app.services;

import android.os.Bundle;

public final class PrewarmItem {
    public String id;
    public String path;
    public String query;
    public Bundle extras;
}
