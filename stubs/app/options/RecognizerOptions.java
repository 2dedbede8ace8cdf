// Stands in for ML Kit's TextRecognizerOptions (Latin script); loggingKey() is getLoggingLibraryName().
package app.options;

public final class RecognizerOptions {
    public static final RecognizerOptions DEFAULT = new RecognizerOptions("eng");
    public final String language;

    public RecognizerOptions(String language) {
        this.language = language;
    }

    public String loggingKey() {
        return "play-services-mlkit-text-recognition";
    }
}
