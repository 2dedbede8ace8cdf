/*
 * Applies recognized label text to DryerEditScreen. It stores the text in the draft and extracts
 * manufacturer and model from labelled lines. It then closes the recognition session and either
 * fills the review inputs or shows a no-text message.
 */
package app.ui;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OcrResultRunnable implements Runnable {
    public final DryerEditScreen owner;
    public final TextRecognizerHolder session;
    public final long token;
    public final String text;

    public OcrResultRunnable(DryerEditScreen owner, TextRecognizerHolder session, long token, String text) {
        this.owner = owner;
        this.session = session;
        this.token = token;
        this.text = text;
    }

    @Override
    public final void run() {
        String text = this.text;
        // Ignore results of a cancelled or replaced recognition session
        if (!owner.cancelled && owner.session == session && owner.draft.isCurrent(token)) {
            DryerLabelState draft = owner.draft;
            if (draft.isCurrent(token)) {
                draft.reading = false;
                // A null result is treated as empty text, so the trim calls below cannot fail.
                if (text == null) {
                    text = "";
                }
                draft.rawText = text;
                draft.hasText = !text.trim().isEmpty();
                // Case-insensitive and multiline, so a line such as "Manufacturer - XYZ" anywhere
                // in the text yields the trimmed rest of that line; no match gives an empty
                // string.
                Matcher manufacturerMatcher = Pattern.compile("(?im)^\\s*manufacturer\\s*[:;\\-]\\s*(.+)$").matcher(draft.rawText);
                draft.parsedManufacturer = manufacturerMatcher.find() ? manufacturerMatcher.group(1).trim() : "";
                // Also accepts an optional "No." after Model, so "Model No.: XYZ 100" yields "XYZ
                // 100"; the first matching line wins.
                Matcher modelMatcher = Pattern.compile("(?im)^\\s*model\\s*(?:no\\.?\\s*)?[:;\\-]\\s*(.+)$").matcher(draft.rawText);
                draft.parsedModel = modelMatcher.find() ? modelMatcher.group(1).trim() : "";
            }
            TextRecognizerHolder current = owner.session;
            if (current != null) {
                current.close();
                owner.session = null;
            }
            if (owner.draft.rawText.trim().isEmpty()) {
                owner.statusText.setText("No readable text found. Retake or enter details manually.");
            } else {
                // The fields are filled while suppressWatcher is set, and it is cleared right
                // afterwards so that later typing is seen again.
                owner.suppressWatcher = true;
                owner.fullTextField.setText(owner.draft.rawText);
                owner.manufacturerSuggestionField.setText(owner.draft.parsedManufacturer);
                owner.modelSuggestionField.setText(owner.draft.parsedModel);
                owner.suppressWatcher = false;
                // The review panel appears only once text has been found.
                owner.ocrReviewLayout.setVisibility(View.VISIBLE);
                owner.statusText.setText("Text found. Review and edit it; only Confirm & apply updates model details.");
            }
            owner.updateButtons();
        }
    }
}
