/* Stand-in for the Mobile Ads SDK's native-ad media view controller callback. */
package admedia;

public interface MediaContentListener {
    void onMediaContentChanged();
}
