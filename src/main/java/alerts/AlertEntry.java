/*
 * Bundles an alert group, a push notification, a sort order, a position and a dismissed flag in
 * one mutable holder.
 */
package alerts;

public final class AlertEntry {
    public int sortOrder;
    public AlertGroup alert;
    public PushNotification notification;
    public boolean dismissed;
    public int position;
}
