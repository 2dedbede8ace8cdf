// Stands in for ML Kit's TextRecognizer client: process runs the engine on the recognition
// executor, logs one usage event for the recognition through the usage logger, and completes the
// returned task with the text or the error.
package com.google.mlkit.vision.text.internal;

import android.os.SystemClock;

import app.options.RecognizerOptions;
import app.recognition.RecognitionEngine;
import app.telemetry.UsageLogger;
import reporting.EventDetails;

import com.google.android.gms.tasks.CompletableTask;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.Executor;

public class TextRecognizerImpl implements AutoCloseable {
    private final RecognitionEngine engine;
    private final Executor executor;
    private final UsageLogger logger;

    public TextRecognizerImpl(RecognitionEngine engine, Executor executor, UsageLogger logger, RecognizerOptions options) {
        this.engine = engine;
        this.executor = executor;
        this.logger = logger;
    }

    public CompletableTask process(InputImage image) {
        CompletableTask task = new CompletableTask();
        executor.execute(() -> {
            long start = SystemClock.elapsedRealtime();
            Object text = null;
            Exception failure = null;
            try {
                text = engine.run(image);
            } catch (Exception e) {
                failure = e;
            }
            logger.log(new EventDetails("ON_DEVICE_TEXT_DETECT", SystemClock.elapsedRealtime() - start, failure == null ? "NO_ERROR" : "UNKNOWN_ERROR"));
            if (failure == null) task.setResult(text);
            else task.setException(failure);
        });
        return task;
    }

    // The engine keeps nothing between images; the caller drops results that arrive after close.
    @Override
    public void close() {
    }
}
