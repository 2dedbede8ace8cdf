// Stands in for ML Kit's com.google.mlkit.vision.text.Text: the recognised text, one line per line.
package app.vision;

public final class RecognizedText {
    public final String text;

    public RecognizedText(String text) {
        this.text = text;
    }
}
