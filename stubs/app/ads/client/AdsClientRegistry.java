/*
 * Stand-in for the Mobile Ads SDK's client registry and its flag values. Every flag of the
 * stand-in reads false.
 */
package app.ads.client;

public final class AdsClientRegistry {
    public static final AdsClientRegistry instance = new AdsClientRegistry();

    public final Flags flags = new Flags();

    /** Stand-in for the SDK's flag store. */
    public static final class Flags {
        public Object get(Object key) {
            return Boolean.FALSE;
        }
    }
}
