/* Stand-in for a Mobile Ads SDK pending task. */
package tasks;

public interface PendingTask {
    void execute();
}
