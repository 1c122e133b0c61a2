/* Stand-in for a Play services Tasks internal holder of a pending completion callback. */
package rpc;

public final class CallbackHolder {
    public final Object lock = new Object();
    public Object callback;
}
