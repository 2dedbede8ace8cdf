/* Stand-in for play-services' per-API connection state (zabq): its listener registrations by key. */
package lifecycle.callbacks;

import java.util.HashMap;
import java.util.Map;

public final class ConnectedClient {
    public final Map registrations = new HashMap();
}
