/* Stand-in for the Mobile Ads SDK's native-ad media content (MediaContent). */
package adapi;

import com.google.android.gms.internal.ads.Fb;

public interface AdMediaContent {
    Fb getDelegate();

    boolean hasVideoContent();

    boolean hasImageContent();
}
