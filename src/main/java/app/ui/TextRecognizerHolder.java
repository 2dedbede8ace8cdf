/*
 * Owns a text recognizer and a single-thread executor. The recognizer is built from default
 * options, with the engine, executor and usage logger taken from the component registry and logger
 * lookup. close() is synchronized and idempotent: the first call marks the holder closed, then
 * closes the recognizer and stops the executor, and later calls return at once. closed is volatile
 * so other threads see it; RecognitionCallback reads it to drop late results.
 */
package app.ui;

import app.mlcontext.ComponentRegistry;
import app.options.RecognizerOptions;
import app.recognition.RecognitionEngine;
import app.recognition.RecognizerFactory;
import app.telemetry.UsageLogger;
import app.telemetry.UsageLoggers;

import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TextRecognizerHolder implements AutoCloseable {
    public final TextRecognizerImpl recognizer;
    public final ExecutorService executor;
    public volatile boolean closed;

    public TextRecognizerHolder() {
        RecognizerOptions options = RecognizerOptions.DEFAULT;
        RecognizerFactory factory = (RecognizerFactory) ComponentRegistry.getInstance().get(RecognizerFactory.class);
        RecognitionEngine engine = factory.engines.get(options);
        Executor recognitionExecutor = factory.executors.supplier.get();
        UsageLogger logger = UsageLoggers.forKey(options.loggingKey());
        this.recognizer = new TextRecognizerImpl(engine, recognitionExecutor, logger, options);
        this.executor = Executors.newSingleThreadExecutor();
        this.closed = false;
    }

    @Override
    public synchronized void close() {
        if (this.closed) {
            return;
        }
        // Marked closed before any teardown, so callbacks that check the flag stop delivering
        // results first.
        this.closed = true;
        this.recognizer.close();
        // shutdownNow interrupts running tasks and discards queued ones, rather than waiting for
        // them to finish.
        this.executor.shutdownNow();
    }
}
