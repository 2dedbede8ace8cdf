/*
 * Gives each export worker thread the fixed name flick-export so it stands out in thread dumps and
 * logs.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

public final class ExportThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "flick-export");
    }
}
