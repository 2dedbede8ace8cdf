/*
 * Runs the profile install off the caller's thread in two hops: mode 0 only queues a mode-1 copy
 * of itself on a fresh executor, and any other mode calls ProfileFiles.install with a new
 * InlineExecutor and the shared diagnostics.
 */
package app.profile;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundInstaller implements Runnable {
    public final int mode;
    public final Context context;

    public BackgroundInstaller(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Hand the work off to a single background thread.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute(new BackgroundInstaller(this.context, 1));
                return;
            default:
                InlineExecutor inlineExecutor = new InlineExecutor();
                ProfileFiles.install(this.context, inlineExecutor, ProfileFiles.diagnostics, false);
                return;
        }
    }
}
