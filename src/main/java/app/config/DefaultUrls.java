package app.config;

/** Default websocket address, used when the "wsURL" setting is absent. */
public final class DefaultUrls {
    public static final String WS_URL = "wss://alerts-api.example/socket";
}
