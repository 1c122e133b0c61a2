package app.foreground;

/** The channel of the download progress notification. */
public final class NotificationConstants {
    public static String channelId = "TZOFAR_NOTIFICATION_CHANNEL";
}
