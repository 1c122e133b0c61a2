/* Stand-in for the Play services availability helper (GoogleApiAvailabilityLight; type only). */
package availability;

public final class AvailabilityHelper {
}
