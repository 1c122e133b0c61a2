/* Stand-in for the Play services ResultCallback (type only). */
package callbacks;

public interface ResultCallback {
}
