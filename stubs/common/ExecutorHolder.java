/* Stand-in for ML Kit's shared background executor (MlKitThreadPool). */
package common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static final Executor executor = Executors.newCachedThreadPool();
}
