/*
 * Carries one result code and payload from a ProfileFileLoader so that the loader's callback
 * onResult runs later, on whichever thread executes this task.
 */
package app.profile;

import java.io.Serializable;

public final class CallbackTask implements Runnable {
    public final ProfileFileLoader loader;
    public final int resultCode;
    public final Serializable payload;

    public CallbackTask(ProfileFileLoader loader, int resultCode, Serializable payload) {
        this.loader = loader;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.loader.callback.onResult(this.resultCode, this.payload);
    }
}
