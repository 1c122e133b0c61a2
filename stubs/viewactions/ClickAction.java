/* Stand-in for a Mobile Ads SDK view click action. */
package viewactions;

public interface ClickAction {
    void perform();
}
