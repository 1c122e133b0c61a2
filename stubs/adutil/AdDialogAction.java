/* Stand-in for the Mobile Ads SDK's internal dialog action (no ad ever shows a dialog). */
package adutil;

public class AdDialogAction {
    public void proceed() {
    }
}
