/* Stand-in for the Play overlay client: the open overlays by id. */
package overlay;

import java.util.HashMap;
import java.util.Map;

public final class OverlayClient {
    public final Map overlays = new HashMap();
}
