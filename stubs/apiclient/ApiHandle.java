/* Stand-in for a Play services pending-result handle (type only). */
package apiclient;

public final class ApiHandle {
}
