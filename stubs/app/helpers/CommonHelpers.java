/* Stand-in for the UMP consent SDK's string helper. */
package app.helpers;

public final class CommonHelpers {
    private CommonHelpers() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
