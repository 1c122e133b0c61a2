/* Stand-in for a Mobile Ads SDK internal background computation. */
package app.async;

public interface ResultCallable {
    Object call() throws Exception;
}
