/* Stand-in for a Play overlay client internal task run on service disconnection. */
package overlay;

public final class DisconnectTask {
    public Object manager;
}
