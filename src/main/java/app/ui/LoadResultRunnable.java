/*
 * Finishes one background load for a DryerEditScreen. It first lowers the pending count. If the
 * setup was cancelled, the result goes to the cleanup consumer. Otherwise the error is shown or
 * the result is applied, and the buttons are updated.
 */
package app.ui;

import java.util.function.Consumer;

public final class LoadResultRunnable implements Runnable {
    public final DryerEditScreen host;
    public final Object result;
    public final Consumer onResult, onLoaded;
    public final Exception error;

    public LoadResultRunnable(DryerEditScreen host, Object result, Consumer onResult, Exception error, Consumer onLoaded) {
        this.host = host;
        this.result = result;
        this.onResult = onResult;
        this.error = error;
        this.onLoaded = onLoaded;
    }

    @Override
    public final void run() {
        DryerEditScreen setupView = (DryerEditScreen) this.host;
        Object loaded = this.result;
        Consumer cleanup = this.onResult;
        Exception failure = this.error;
        Consumer apply = this.onLoaded;
        // The count is clamped at zero so an extra completion cannot make it negative.
        setupView.runningTasks = Math.max(0, setupView.runningTasks - 1);
        if (setupView.cancelled) {
            if (loaded != null) {
                cleanup.accept(loaded);
            }
        } else {
            if (failure != null) {
                // The exception's own message is shown when it has one, otherwise a generic hint
                // follows the prefix.
                setupView.statusText.setText(new StringBuilder("Could not open photo. ")
                        .append(failure.getMessage() == null ? "Try another image or enter details manually."
                                : failure.getMessage()).toString());
            } else if (loaded != null) {
                apply.accept(loaded);
            }
            setupView.updateButtons();
        }
    }
}
