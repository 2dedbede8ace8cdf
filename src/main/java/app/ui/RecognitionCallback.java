/*
 * Delivers the result of one text-recognition task to the success or error callback. The bitmap is
 * recycled afterwards in every case.
 */
package app.ui;

import android.graphics.Bitmap;

import app.tasks.Task;
import app.tasks.OnCompleteListener;
import app.vision.RecognizedText;

import java.io.IOException;
import java.util.function.Consumer;

public final class RecognitionCallback implements OnCompleteListener {
    public final TextRecognizerHolder owner;
    public final Consumer onSuccess;
    public final Consumer onError;
    public final Bitmap bitmap;

    public RecognitionCallback(TextRecognizerHolder owner, Consumer onSuccess, Consumer onError, Bitmap bitmap) {
        this.owner = owner;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.bitmap = bitmap;
    }

    @Override
    public final void onComplete(Task task) {
        try {
            // Results arriving after the recognizer was closed are dropped.
            if (!owner.closed) {
                if (task.isSuccessful()) {
                    onSuccess.accept(((RecognizedText) task.getResult()).text);
                } else {
                    // A missing exception is replaced with an IOException, so onError never
                    // receives null.
                    onError.accept(task.getException() == null ? new IOException("Recognition failed") : task.getException());
                }
            }
        } finally {
            // Runs even when results are dropped or a callback throws; the bitmap must not be used
            // after this.
            bitmap.recycle();
        }
    }
}
