/* Stand-in for a Mobile Ads SDK content fetcher; the stand-in is never enabled. */
package content;

import com.google.android.gms.internal.ads.E8;

public final class ContentFetcher {
    public boolean enabled;
    public final Object lock = new Object();
    public E8 contentTask;

    public boolean hasCachedContent() {
        return false;
    }

    public boolean isContentFresh() {
        return false;
    }
}
