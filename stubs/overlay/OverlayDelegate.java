/* Stand-in for a Mobile Ads SDK overlay delegate; runPending() runs its pending work. */
package overlay;

public interface OverlayDelegate {
    void runPending();
}
