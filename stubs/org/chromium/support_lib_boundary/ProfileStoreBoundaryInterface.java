/* Stand-in for the WebView support library's boundary interface (androidx.webkit is not on the class path); no members are called (WebViewBoundary). */
package org.chromium.support_lib_boundary;

public interface ProfileStoreBoundaryInterface {
}
