/* Stand-in for a Mobile Ads SDK internal receiver of a computed result. */
package app.async;

public interface ResultConsumer {
    void accept(Object result);
}
