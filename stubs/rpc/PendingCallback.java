/* Stand-in for a Play services Tasks internal pending (on-canceled) callback. */
package rpc;

public interface PendingCallback {
    void cancel();
}
