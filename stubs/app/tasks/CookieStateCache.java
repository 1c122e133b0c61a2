/* Stand-in for a Mobile Ads SDK internal signal cache keyed by third-party-cookie state. */
package app.tasks;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CookieStateCache {
    public final Map<Boolean, CachedEntry> entries = new HashMap<>();
    public final Map<Boolean, List<Pair>> pending = new HashMap<>();

    public void deliver(CachedEntry entry, Pair callback, boolean cached) {
    }
}
