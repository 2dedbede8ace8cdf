/* Stand-in for play-services' GoogleApiManager connection (zabq): a client and the calls queued
 * until it is connected; refresh runs them. */
package lifecycle.callbacks;

import android.os.DeadObjectException;

import api.ApiClient;

import java.util.ArrayDeque;

public final class ApiConnection {
    public ApiClient client;
    public int callCount;
    public final ConnectedClient connected = new ConnectedClient();
    public final ArrayDeque<ApiCall> pending = new ArrayDeque<>();

    public void refresh() {
        while (!pending.isEmpty()) {
            ApiCall call = pending.poll();
            try {
                call.runSafely(connected);
            } catch (DeadObjectException e) {
                client.disconnect("DeadObjectException thrown while running ApiCall.");
                return;
            }
        }
    }
}
