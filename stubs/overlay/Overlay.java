/* Stand-in for one Play overlay; finish() closes it with a reason code. */
package overlay;

public interface Overlay {
    void finish(int reason);
}
