/* Stand-in for the Mobile Ads SDK's internal services registry (only the utils it holds). */
package adcore;

import adutil.AdUtils;

public class AdServices {
    public static final AdServices instance = new AdServices();
    public final AdUtils utils = new AdUtils();
}
