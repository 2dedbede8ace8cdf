// Stands in for ML Kit's text-recognizer factory component (internal zzo): one engine per options
// (its LazyInstanceMap) and the executor selector whose supplier gives the recognition executor.
package app.recognition;

import app.options.RecognizerOptions;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class RecognizerFactory {
    public final Engines engines = new Engines();
    public final ExecutorSelector executors = new ExecutorSelector(Executors.newCachedThreadPool());

    public static final class Engines {
        private final HashMap<RecognizerOptions, RecognitionEngine> engines = new HashMap<>();

        public synchronized RecognitionEngine get(RecognizerOptions options) {
            return engines.computeIfAbsent(options, RecognitionEngine::new);
        }
    }

    public static final class ExecutorSelector {
        public final Supplier<Executor> supplier;

        public ExecutorSelector(Executor executor) {
            supplier = () -> executor;
        }
    }
}
