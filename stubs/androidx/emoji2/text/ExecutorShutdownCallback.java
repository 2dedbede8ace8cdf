/* Stand-in for emoji2's EmojiCompatInitializer load callback: passes the result on and shuts down
 * the loading executor. */
package androidx.emoji2.text;

import app.ui.LayoutHelper;

import emoji.MetadataLoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends MetadataLoadCallback {
    public final MetadataLoadCallback callback;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(MetadataLoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(LayoutHelper repo) {
        try {
            callback.onLoaded(repo);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
