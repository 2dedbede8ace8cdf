/*
 * Dispatches the setup screen's form actions by mode: syncing fields into the draft, reacting to
 * text edits, picking or taking photos, clearing images, starting and stopping on-device text
 * recognition, confirming parsed details, and saving. The default mode queues mode 14 on the
 * view's executor, and mode 14 posts its result back through mainHandler as DispatchRunnable mode
 * 0. The draft's generation and reading flags and the view's suppressWatcher flag are shared with
 * the watchers and the recognition callbacks, so each mode updates them together.
 */
package app.ui;

import android.view.View;

import app.storage.DryerFiles;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormActionRunnable implements Runnable {
    public final int mode;
    public final DryerEditScreen setupView;

    public FormActionRunnable(DryerEditScreen setupView, int mode) {
        this.mode = mode;
        this.setupView = setupView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Modes 1 and 2 both pass true to syncDraftFields, and mode 0 passes false.
        switch (this.mode) {
            case 0:
                this.setupView.syncDraftFields(false);
                return;
            case 1:
                this.setupView.syncDraftFields(true);
                return;
            case 2:
                this.setupView.syncDraftFields(true);
                return;
            case 3:
                // Full-text watcher: it returns at once while suppressWatcher is set, so the
                // setText calls below do not re-enter it.
                if (setupView.suppressWatcher) {
                    return;
                }
                String fullText = setupView.fullTextField.getText().toString();
                DryerLabelState draft = setupView.draft;
                draft.confirmed = false;
                draft.rawText = fullText;
                // hasText needs both a label file and non-blank text; any edit drops an earlier
                // confirmation.
                draft.hasText = draft.labelFile != null && !fullText.trim().isEmpty();
                // Multiline and case-insensitive: a line "Manufacturer; X1" gives "X1", the
                // separator may be a colon, semicolon or hyphen, only the first matching line
                // counts, and no match gives "".
                Matcher manufacturerMatcher = Pattern.compile("(?im)^\\s*manufacturer\\s*[:;\\-]\\s*(.+)$").matcher(draft.rawText);
                draft.parsedManufacturer = manufacturerMatcher.find() ? manufacturerMatcher.group(1).trim() : "";
                // An optional "no" or "no." after model is allowed, so "Model No.: D500" and
                // "model - D500" both give "D500".
                Matcher modelMatcher = Pattern.compile("(?im)^\\s*model\\s*(?:no\\.?\\s*)?[:;\\-]\\s*(.+)$").matcher(draft.rawText);
                draft.parsedModel = modelMatcher.find() ? modelMatcher.group(1).trim() : "";
                // The flag is raised around these writes so any watcher that checks it ignores
                // them.
                this.setupView.suppressWatcher = true;
                setupView.manufacturerSuggestionField.setText(setupView.draft.parsedManufacturer);
                setupView.modelSuggestionField.setText(setupView.draft.parsedModel);
                this.setupView.suppressWatcher = false;
                this.setupView.confirmationText.setText("");
                // Confirm is enabled by non-blank text alone; mode 17 also requires a finished
                // read, hasText and a label file.
                this.setupView.confirmButton.setEnabled(!setupView.draft.rawText.trim().isEmpty());
                return;
            case 4:
                if (setupView.suppressWatcher) {
                    return;
                }
                // Edit watcher: a user change to this field clears the confirmation and its
                // message; mode 6 does the same for another field.
                setupView.draft.confirmed = false;
                setupView.confirmationText.setText("");
                return;
            case 5:
                this.setupView.pickPhoto(false);
                return;
            case 6:
                if (setupView.suppressWatcher) {
                    return;
                }
                setupView.draft.confirmed = false;
                setupView.confirmationText.setText("");
                return;
            case 7:
                File photoFile = setupView.draft.photoFile;
                // Mode 7 does nothing without a photo or after cancellation; otherwise the photo
                // is loaded through runAsync and shown in the crop dialog, with errors going to
                // BitmapRecycler.
                if (photoFile == null || setupView.cancelled) {
                    return;
                }
                setupView.runAsync(new ThumbnailLoader(photoFile, 2), new CropDialogShower(setupView, false, photoFile), new BitmapRecycler());
                return;
            case 8:
                // setPhotoFile(null) deletes the current photo file, and the view's generation is
                // bumped before the previews redraw.
                setupView.draft.setPhotoFile(null);
                setupView.generation++;
                setupView.reloadPreviews();
                return;
            case 9:
                this.setupView.takePhoto(true);
                return;
            case 10:
                // Removing the label closes the recognition session first; setLabelFile(null) then
                // deletes the file, clears the OCR text and bumps the draft generation, so a late
                // result from the old read fails isCurrent.
                setupView.closeSession();
                setupView.draft.setLabelFile(null);
                setupView.generation++;
                setupView.clearOcrReview();
                setupView.reloadPreviews();
                return;
            case 11:
                this.setupView.pickPhoto(true);
                return;
            case 12:
                DryerLabelState readDraft = setupView.draft;
                File labelFile = readDraft.labelFile;
                long requestId = -1;
                // A read starts only when not cancelled, the label file exists on disk and no read
                // is running; for example, generation 4 becomes 5 and requestId 5 tags this read's
                // callbacks, while any other case leaves requestId at -1 and does nothing.
                if (!readDraft.cancelled && labelFile != null && labelFile.isFile() && !readDraft.reading) {
                    long next = readDraft.generation + 1;
                    readDraft.generation = next;
                    readDraft.confirmed = false;
                    readDraft.hasText = false;
                    readDraft.rawText = "";
                    readDraft.parsedManufacturer = "";
                    readDraft.parsedModel = "";
                    readDraft.reading = true;
                    requestId = next;
                }
                if (requestId >= 0) {
                    setupView.clearOcrReview();
                    setupView.statusText.setText("Reading label on this device…");
                    setupView.updateButtons();
                    try {
                        // The new holder becomes the current session, and both consumers carry it
                        // together with requestId so stale callbacks can be recognized;
                        // BackgroundTaskRunnable mode 1 decodes the image and runs recognition on
                        // the session's executor.
                        setupView.ocrReader.getClass();
                        TextRecognizerHolder session = new TextRecognizerHolder();
                        setupView.session = session;
                        File sourceFile = readDraft.labelFile;
                        ScanResultConsumer onText = new ScanResultConsumer(setupView, session, requestId, 0);
                        ScanResultConsumer onError = new ScanResultConsumer(setupView, session, requestId, 1);
                        BackgroundTaskRunnable recognition = new BackgroundTaskRunnable(session, sourceFile, onText, onError, 1);
                        session.executor.execute(recognition);
                        return;
                    } catch (RuntimeException e) {
                        // If creating or starting the session throws, it is closed and the user is
                        // told to enter details manually.
                        setupView.closeSession();
                        setupView.statusText.setText("Text recognition unavailable. You can still enter details manually.");
                        setupView.updateButtons();
                        return;
                    }
                }
                return;
            case 13:
                this.setupView.showEnlargedLabel();
                return;
            case 14:
                setupView.getClass();
                Exception error = null;
                String result = null;
                try {
                    // Mode 14 runs on the executor; when cancelled, saveDraft is skipped and a
                    // null result with no error is still posted.
                    if (!setupView.cancelled) {
                        result = DryerFiles.saveDraft(setupView.activity, setupView.dryer, setupView.draft);
                    }
                } catch (Exception e) {
                    error = e;
                }
                setupView.mainHandler.post(new DispatchRunnable(setupView, result, error, 0));
                return;
            case 15:
                this.setupView.takePhoto(false);
                return;
            case 16:
                // Stopping a read means closing the session; the status tells the user to retry or
                // type the details.
                setupView.closeSession();
                setupView.statusText.setText("Text reading stopped. Enter details yourself or try again.");
                setupView.updateButtons();
                return;
            case 17:
                DryerLabelState reviewedDraft = setupView.draft;
                String manufacturerText = setupView.manufacturerSuggestionField.getText().toString();
                String modelText = this.setupView.modelSuggestionField.getText().toString();
                // Confirmation needs a finished read with text and a label file, and it silently
                // returns otherwise.
                if (reviewedDraft.cancelled || reviewedDraft.reading || !reviewedDraft.hasText || reviewedDraft.labelFile == null) {
                    return;
                }
                reviewedDraft.manufacturer = manufacturerText.trim();
                reviewedDraft.model = modelText.trim();
                reviewedDraft.confirmed = true;
                // The trimmed suggestions are copied into the main fields with watchers
                // suppressed, so that copy does not undo the confirmation just set.
                setupView.suppressWatcher = true;
                setupView.manufacturerField.setText(setupView.draft.manufacturer);
                setupView.modelField.setText(setupView.draft.model);
                this.setupView.suppressWatcher = false;
                this.setupView.confirmationText.setText("Model details confirmed after your review.");
                // Hides the review panel once the text is applied.
                this.setupView.ocrReviewLayout.setVisibility(View.GONE);
                this.setupView.statusText.setText("Reviewed text applied.");
                return;
            default:
                // Saving starts only when idle: not cancelled, not busy, no pending writes, no
                // running read and no pending request.
                if (setupView.cancelled || setupView.busy || setupView.runningTasks > 0 || setupView.draft.reading || setupView.pendingRequest != DryerEditScreen.NONE) {
                    return;
                }
                setupView.syncDraftFields(false);
                // busy is set before mode 14 is queued, so a second tap is ignored until the save
                // finishes.
                setupView.busy = true;
                setupView.statusText.setText("Saving on this device…");
                this.setupView.updateButtons();
                this.setupView.executor.execute(new FormActionRunnable(this.setupView, 14));
                return;
        }
    }
}
