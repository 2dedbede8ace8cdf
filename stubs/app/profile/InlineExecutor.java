/* Stand-in for profileinstaller's inline executor (Runnable::run): runs each task on the caller's thread. */
package app.profile;

import java.util.concurrent.Executor;

public final class InlineExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
