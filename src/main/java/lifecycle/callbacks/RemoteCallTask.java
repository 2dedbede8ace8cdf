/*
 * Adapts a remote call to a CompletionSource. runSafely runs deliverResult, which removes the
 * client's null-keyed registration and completes the task with false. Failures end on the same
 * source: remote failures arrive as a StatusException, and runtime exceptions are passed through
 * unchanged.
 */
package lifecycle.callbacks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import api.StatusException;
import app.towel.TowelStore;
import features.ApiFeature;
import tasks.CompletionSource;

public final class RemoteCallTask extends ApiCall {
    public final CompletionSource completionSource;

    public RemoteCallTask(CallbackKey callback, CompletionSource completionSource) {
        // Passes a fixed 4 to ApiCall; the callback key is not kept, only the completion source
        // is.
        super(4);
        this.completionSource = completionSource;
    }

    @Override
    public final boolean isAvailable(ApiConnection client) {
        // Looks up the registration under a null key and returns false whatever the lookup finds.
        Registration result = (Registration) client.registrations.get(null);
        return false;
    }

    @Override
    public final ApiFeature[] getFeatures(ApiConnection client) {
        Registration result = (Registration) client.registrations.get(null);
        return null;
    }

    @Override
    public final void onFailure(Status status) {
        this.completionSource.setException(new StatusException(status));
    }

    @Override
    public final void onException(RuntimeException exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void runSafely(ApiConnection client) throws DeadObjectException {
        try {
            deliverResult(client);
        } catch (DeadObjectException e) {
            onFailure(ApiCall.toStatus(e));
            // DeadObjectException is rethrown after the task fails, so it still reaches the caller
            // of runSafely. Other RemoteExceptions end here once their status is on the task.
            throw e;
        } catch (RemoteException e) {
            onFailure(ApiCall.toStatus(e));
        } catch (RuntimeException e) {
            this.completionSource.setException(e);
        }
    }

    @Override
    public final void onComplete(TowelStore task, boolean completed) {
    }

    public final void deliverResult(ApiConnection client) throws RemoteException {
        Registration removed = (Registration) client.registrations.remove(null);
        this.completionSource.task.setResult(false);
    }
}
