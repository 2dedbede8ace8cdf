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
    public final Consumer cleanup, apply;
    public final Exception error;

    public LoadResultRunnable(DryerEditScreen host, Object result, Consumer cleanup, Exception error, Consumer apply) {
        this.host = host;
        this.result = result;
        this.cleanup = cleanup;
        this.error = error;
        this.apply = apply;
    }

    @Override
    public final void run() {
        // The count is clamped at zero so an extra completion cannot make it negative.
        host.runningTasks = Math.max(0, host.runningTasks - 1);
        if (host.cancelled) {
            if (result != null) {
                cleanup.accept(result);
            }
        } else {
            if (error != null) {
                // The exception's own message is shown when it has one, otherwise a generic hint
                // follows the prefix.
                host.statusText.setText(new StringBuilder("Could not open photo. ")
                        .append(error.getMessage() == null ? "Try another image or enter details manually."
                                : error.getMessage()).toString());
            } else if (result != null) {
                apply.accept(result);
            }
            host.updateButtons();
        }
    }
}
