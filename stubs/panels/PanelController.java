/* Stand-in for a Mobile Ads SDK panel controller; handleClick() answers a click on it. */
package panels;

public interface PanelController {
    void handleClick();
}
