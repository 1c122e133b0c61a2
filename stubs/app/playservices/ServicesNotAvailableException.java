/* Stand-in for Play services' GooglePlayServicesNotAvailableException. */
package app.playservices;

public final class ServicesNotAvailableException extends Exception {
    public final int errorCode;

    public ServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
