/* Stand-in for the Mobile Ads SDK's internal dialog helper (no ad ever shows a dialog). */
package adutil;

public class AdDialogHelper {
}
