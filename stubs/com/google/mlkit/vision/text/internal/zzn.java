// Stands in for ML Kit's zzn, the TextRecognizer client: d (process) runs the engine on the
// recognition executor and completes the returned task with the text or the error.
package com.google.mlkit.vision.text.internal;

import app.options.RecognizerOptions;
import app.recognition.RecognitionEngine;
import app.telemetry.UsageLogger;

import java.util.concurrent.Executor;

public class zzn implements AutoCloseable {
    private final RecognitionEngine engine;
    private final Executor executor;

    public zzn(RecognitionEngine engine, Executor executor, UsageLogger logger, RecognizerOptions options) {
        this.engine = engine;
        this.executor = executor;
    }

    public v0.i_2 d(K0.a_2 image) {
        v0.i_2 task = new v0.i_2();
        executor.execute(() -> {
            try {
                task.setResult(engine.run(image));
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    // The engine keeps nothing between images; the caller drops results that arrive after close.
    @Override
    public void close() {
    }
}
