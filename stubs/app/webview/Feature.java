/* Stand-in for androidx.webkit's internal conditionally-supported feature (androidx.webkit is not on the class path). */
package app.webview;

public interface Feature {
}
