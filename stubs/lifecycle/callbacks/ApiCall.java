/* Stand-in for play-services' queued API call (zai): run against a connected client, ending on a
 * status failure or an exception. */
package lifecycle.callbacks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.towel.TowelStore;
import features.ApiFeature;

public abstract class ApiCall {
    public ApiCall(int type) {
    }

    public static Status toStatus(RemoteException e) {
        return new Status(19, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }

    public abstract boolean isAvailable(ApiConnection client);

    public abstract ApiFeature[] getFeatures(ApiConnection client);

    public abstract void onFailure(Status status);

    public abstract void onException(RuntimeException exception);

    public abstract void runSafely(ApiConnection client) throws DeadObjectException;

    public abstract void onComplete(TowelStore task, boolean completed);
}
