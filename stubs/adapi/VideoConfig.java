/* Stand-in for the Mobile Ads SDK's video options (type only). */
package adapi;

public final class VideoConfig {
}
