// Stands in for ML Kit's TextRecognizerTaskWithResource, the on-device recognition engine: the
// image goes to Debian's tesseract (package tesseract-ocr) and its text, or its error, comes back.
package app.recognition;

import android.graphics.Bitmap;

import app.options.RecognizerOptions;
import app.vision.RecognizedText;

import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class RecognitionEngine {
    public final RecognizerOptions options;

    public RecognitionEngine(RecognizerOptions options) {
        this.options = options;
    }

    /**
     * Unlike ML Kit's in-process model, each call writes the bitmap to a temporary PNG and runs
     * tesseract on it; a nonzero exit becomes an IOException.
     */
    public RecognizedText run(InputImage image) throws IOException, InterruptedException {
        File png = File.createTempFile("label", ".png");
        Process process = null;
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                if (!image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("Cannot encode image");
            }
            process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", options.language).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new IOException("tesseract failed: " + error.trim());
            return new RecognizedText(text.trim());
        } finally {
            if (process != null) process.destroy();
            png.delete();
        }
    }
}
