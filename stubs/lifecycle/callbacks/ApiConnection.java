/* Stand-in for play-services' GoogleApiManager connection (zabq): a client, its listener
 * registrations by key and the calls queued until it is connected; refresh runs them. */
package lifecycle.callbacks;

import android.os.DeadObjectException;

import api.ApiClient;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public final class ApiConnection {
    public ApiClient client;
    public int callCount;
    public final Map registrations = new HashMap();
    public final ArrayDeque<ApiCall> pending = new ArrayDeque<>();

    public void refresh() {
        while (!pending.isEmpty()) {
            ApiCall call = pending.poll();
            try {
                call.runSafely(this);
            } catch (DeadObjectException e) {
                client.disconnect("DeadObjectException thrown while running ApiCall.");
                return;
            }
        }
    }
}
