/*
 * Runnable with three roles chosen by mode. Mode 0 runs a Callable for DryerEditScreen and posts
 * the result or error to the main thread as a LoadResultRunnable. Mode 1 decodes a label image and
 * submits it to the session's text recognizer, routing the outcome to the two ScanResultConsumers.
 * The default mode restyles a pair of toggle labels for EventStoreHelper. The generic fields are
 * cast back per mode.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.TextView;

import app.storage.DryerFiles;
import app.transport.EventStoreHelper;

import com.google.android.gms.tasks.CompletableTask;
import com.google.android.gms.tasks.ExecutorCompletionListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class BackgroundTaskRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object input;
    public final Object primary;
    public final Object secondary;

    public BackgroundTaskRunnable(Object owner, Object input, Object primary, Object secondary, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Exception error;
        switch (this.mode) {
            case 0:
                DryerEditScreen dryerSetupView = (DryerEditScreen) this.owner;
                Callable callable = (Callable) this.input;
                Consumer cleanup = (Consumer) this.primary;
                Consumer apply = (Consumer) this.secondary;
                dryerSetupView.getClass();
                Object result = null;
                try {
                    // A cancelled view skips the call, but a LoadResultRunnable is still posted
                    // with a null result and no error.
                    if (!dryerSetupView.cancelled) {
                        result = callable.call();
                    }
                    error = null;
                } catch (Exception e) {
                    error = e;
                }
                dryerSetupView.mainHandler.post(new LoadResultRunnable(dryerSetupView, result, cleanup, error, apply));
                return;
            case 1:
                TextRecognizerHolder textRecognizerHolder = (TextRecognizerHolder) this.owner;
                File file = (File) this.input;
                ScanResultConsumer onText = (ScanResultConsumer) this.primary;
                ScanResultConsumer onError = (ScanResultConsumer) this.secondary;
                Bitmap bitmap = null;
                try {
                    // Decoding runs outside the lock; the closed check and the submit run under
                    // the holder's monitor, so a session found closed gets no new work and the
                    // bitmap is recycled here.
                    bitmap = DryerFiles.loadBitmap(file, 2048);
                    synchronized (textRecognizerHolder) {
                        if (textRecognizerHolder.closed) {
                            bitmap.recycle();
                            return;
                        }
                        CompletableTask task = textRecognizerHolder.recognizer.process(InputImage.fromBitmap(bitmap, 0));
                        // From here the bitmap goes to RecognitionCallback instead of being
                        // recycled in this method.
                        RecognitionCallback recognitionCallback = new RecognitionCallback(textRecognizerHolder, onText, onError, bitmap);
                        task.getClass();
                        // Queues the completion callback on the main-thread executor
                        Executor mainThread = TaskExecutors.MAIN_THREAD;
                        ExecutorCompletionListener listener = new ExecutorCompletionListener(mainThread, recognitionCallback);
                        task.listeners.add(listener);
                        task.deliverIfComplete();
                        return;
                    }
                } catch (Exception e) {
                    // On failure the bitmap is recycled if it was decoded, and the error consumer
                    // is called only while the session is still open.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (!textRecognizerHolder.closed) {
                        onError.accept(e);
                        return;
                    }
                    return;
                }
            default:
                EventStoreHelper eventStoreHelper = (EventStoreHelper) this.owner;
                eventStoreHelper.getClass();
                String[] heldMode = (String[]) this.primary;
                TextView directLabel = (TextView) this.input;
                // heldMode[0] holds the current mode; "DIRECT" selects and bolds the first label,
                // "FLICK" the second, and any other value leaves both unselected and normal
                // weight.
                directLabel.setSelected(heldMode[0].equals("DIRECT"));
                TextView flickLabel = (TextView) this.secondary;
                flickLabel.setSelected(heldMode[0].equals("FLICK"));
                directLabel.setTypeface(Typeface.DEFAULT, heldMode[0].equals("DIRECT") ? Typeface.BOLD : Typeface.NORMAL);
                flickLabel.setTypeface(Typeface.DEFAULT, heldMode[0].equals("FLICK") ? Typeface.BOLD : Typeface.NORMAL);
                // The highlight colour goes only to the active label; the other receives 0 in that
                // argument.
                directLabel.setBackground(eventStoreHelper.createRoundedBackground(0, heldMode[0].equals("DIRECT") ? -12608392 : 0, 24));
                flickLabel.setBackground(eventStoreHelper.createRoundedBackground(0, heldMode[0].equals("FLICK") ? -12608392 : 0, 24));
                return;
        }
    }
}
