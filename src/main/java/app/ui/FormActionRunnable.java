/*
 * Dispatches the setup screen's form actions by mode: syncing fields into the draft, reacting to
 * text edits, picking or taking photos, clearing images, starting and stopping on-device text
 * recognition, confirming parsed details, and saving. The default mode queues mode 14 on the
 * view's executor, and mode 14 posts its result back through mainHandler as DispatchRunnable mode
 * 0. The draft's generation and reading flags and the view's suppressWatcher flag are shared with
 * the watchers and the recognition callbacks, so each mode updates them together.
 */
package app.ui;

import android.widget.TextView;

import app.storage.DryerFiles;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormActionRunnable implements Runnable {
    public final int mode;
    public final DryerEditScreen setupView;

    public FormActionRunnable(DryerEditScreen dryerSetupView, int mode) {
        this.mode = mode;
        this.setupView = dryerSetupView;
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
                DryerEditScreen dryerSetupView = this.setupView;
                // Full-text watcher: it returns at once while suppressWatcher is set, so the
                // setText calls below do not re-enter it.
                if (dryerSetupView.suppressWatcher) {
                    return;
                }
                String fullText = dryerSetupView.fullTextField.getText().toString();
                DryerEditScreen dryerSetupView2 = this.setupView;
                DryerLabelState dryerLabelState = dryerSetupView2.draft;
                dryerLabelState.confirmed = false;
                dryerLabelState.rawText = fullText;
                // hasText needs both a label file and non-blank text; any edit drops an earlier
                // confirmation.
                dryerLabelState.hasText = dryerLabelState.labelFile != null && !fullText.trim().isEmpty();
                DryerLabelState dryerLabelState2 = dryerSetupView2.draft;
                String str = dryerLabelState2.rawText;
                // Multiline and case-insensitive: a line "Manufacturer; X1" gives "X1", the
                // separator may be a colon, semicolon or hyphen, only the first matching line
                // counts, and no match gives "".
                Matcher matcher = Pattern.compile("(?im)^\\s*manufacturer\\s*[:;\\-]\\s*(.+)$").matcher(str);
                dryerLabelState2.parsedManufacturer = matcher.find() ? matcher.group(1).trim() : "";
                // An optional "no" or "no." after model is allowed, so "Model No.: D500" and
                // "model - D500" both give "D500".
                Matcher matcher2 = Pattern.compile("(?im)^\\s*model\\s*(?:no\\.?\\s*)?[:;\\-]\\s*(.+)$").matcher(str);
                DryerLabelState dryerLabelState3 = dryerSetupView2.draft;
                dryerLabelState3.parsedModel = matcher2.find() ? matcher2.group(1).trim() : "";
                // The flag is raised around these writes so any watcher that checks it ignores
                // them.
                this.setupView.suppressWatcher = true;
                DryerEditScreen dryerSetupView3 = this.setupView;
                dryerSetupView3.manufacturerSuggestionField.setText(dryerSetupView3.draft.parsedManufacturer);
                DryerEditScreen dryerSetupView4 = this.setupView;
                dryerSetupView4.modelSuggestionField.setText(dryerSetupView4.draft.parsedModel);
                this.setupView.suppressWatcher = false;
                this.setupView.confirmationText.setText("");
                // Confirm is enabled by non-blank text alone; mode 17 also requires a finished
                // read, hasText and a label file.
                this.setupView.confirmButton.setEnabled(!dryerSetupView2.draft.rawText.trim().isEmpty());
                return;
            case 4:
                DryerEditScreen dryerSetupView5 = this.setupView;
                if (dryerSetupView5.suppressWatcher) {
                    return;
                }
                // Edit watcher: a user change to this field clears the confirmation and its
                // message; mode 6 does the same for another field.
                dryerSetupView5.draft.confirmed = false;
                dryerSetupView5.confirmationText.setText("");
                return;
            case 5:
                this.setupView.pickPhoto(false);
                return;
            case 6:
                DryerEditScreen dryerSetupView6 = this.setupView;
                if (dryerSetupView6.suppressWatcher) {
                    return;
                }
                dryerSetupView6.draft.confirmed = false;
                dryerSetupView6.confirmationText.setText("");
                return;
            case 7:
                DryerEditScreen dryerSetupView7 = this.setupView;
                File photoFile = dryerSetupView7.draft.photoFile;
                // Mode 7 does nothing without a photo or after cancellation; otherwise the photo
                // is loaded through runAsync and shown in the crop dialog, with errors going to
                // BitmapRecycler.
                if (photoFile == null || dryerSetupView7.cancelled) {
                    return;
                }
                dryerSetupView7.runAsync(new ThumbnailLoader(photoFile, 2), new CropDialogShower(dryerSetupView7, false, photoFile), new BitmapRecycler());
                return;
            case 8:
                DryerEditScreen dryerSetupView8 = this.setupView;
                // setPhotoFile(null) deletes the current photo file, and the view's generation is
                // bumped before the previews redraw.
                dryerSetupView8.draft.setPhotoFile(null);
                dryerSetupView8.generation++;
                dryerSetupView8.reloadPreviews();
                return;
            case 9:
                this.setupView.takePhoto(true);
                return;
            case 10:
                DryerEditScreen dryerSetupView9 = this.setupView;
                // Removing the label closes the recognition session first; setLabelFile(null) then
                // deletes the file, clears the OCR text and bumps the draft generation, so a late
                // result from the old read fails isCurrent.
                dryerSetupView9.closeSession();
                dryerSetupView9.draft.setLabelFile(null);
                dryerSetupView9.generation++;
                dryerSetupView9.clearOcrReview();
                dryerSetupView9.reloadPreviews();
                return;
            case 11:
                this.setupView.pickPhoto(true);
                return;
            case 12:
                DryerEditScreen dryerSetupView10 = this.setupView;
                DryerLabelState dryerLabelState4 = dryerSetupView10.draft;
                File labelFile = dryerLabelState4.labelFile;
                long requestId = -1;
                // A read starts only when not cancelled, the label file exists on disk and no read
                // is running; for example, generation 4 becomes 5 and requestId 5 tags this read's
                // callbacks, while any other case leaves requestId at -1 and does nothing.
                if (!dryerLabelState4.cancelled && labelFile != null && labelFile.isFile() && !dryerLabelState4.reading) {
                    long next = dryerLabelState4.generation + 1;
                    dryerLabelState4.generation = next;
                    dryerLabelState4.confirmed = false;
                    dryerLabelState4.hasText = false;
                    dryerLabelState4.rawText = "";
                    dryerLabelState4.parsedManufacturer = "";
                    dryerLabelState4.parsedModel = "";
                    dryerLabelState4.reading = true;
                    requestId = next;
                }
                if (requestId >= 0) {
                    dryerSetupView10.clearOcrReview();
                    TextView textView = dryerSetupView10.statusText;
                    textView.setText("Reading label on this device…");
                    dryerSetupView10.updateButtons();
                    try {
                        // The new holder becomes the current session, and both consumers carry it
                        // together with requestId so stale callbacks can be recognized;
                        // BackgroundTaskRunnable mode 1 decodes the image and runs recognition on
                        // the session's executor.
                        dryerSetupView10.ocrReader.getClass();
                        TextRecognizerHolder session = new TextRecognizerHolder();
                        dryerSetupView10.session = session;
                        File sourceFile = dryerLabelState4.labelFile;
                        ScanResultConsumer onText = new ScanResultConsumer(dryerSetupView10, session, requestId, 0);
                        ScanResultConsumer onError = new ScanResultConsumer(dryerSetupView10, session, requestId, 1);
                        BackgroundTaskRunnable recognition = new BackgroundTaskRunnable(session, sourceFile, onText, onError, 1);
                        session.executor.execute(recognition);
                        return;
                    } catch (RuntimeException e) {
                        // If creating or starting the session throws, it is closed and the user is
                        // told to enter details manually.
                        dryerSetupView10.closeSession();
                        textView.setText("Text recognition unavailable. You can still enter details manually.");
                        dryerSetupView10.updateButtons();
                        return;
                    }
                }
                return;
            case 13:
                this.setupView.showEnlargedLabel();
                return;
            case 14:
                DryerEditScreen dryerSetupView11 = this.setupView;
                dryerSetupView11.getClass();
                Exception error = null;
                String result = null;
                try {
                    // Mode 14 runs on the executor; when cancelled, saveDraft is skipped and a
                    // null result with no error is still posted.
                    if (!dryerSetupView11.cancelled) {
                        result = DryerFiles.saveDraft(dryerSetupView11.activity, dryerSetupView11.dryer, dryerSetupView11.draft);
                    }
                } catch (Exception e) {
                    error = e;
                }
                dryerSetupView11.mainHandler.post(new DispatchRunnable(dryerSetupView11, result, error, 0));
                return;
            case 15:
                this.setupView.takePhoto(false);
                return;
            case 16:
                DryerEditScreen dryerSetupView12 = this.setupView;
                // Stopping a read means closing the session; the status tells the user to retry or
                // type the details.
                dryerSetupView12.closeSession();
                dryerSetupView12.statusText.setText("Text reading stopped. Enter details yourself or try again.");
                dryerSetupView12.updateButtons();
                return;
            case 17:
                DryerEditScreen dryerSetupView13 = this.setupView;
                DryerLabelState dryerLabelState5 = dryerSetupView13.draft;
                String manufacturerText = dryerSetupView13.manufacturerSuggestionField.getText().toString();
                String modelText = this.setupView.modelSuggestionField.getText().toString();
                // Confirmation needs a finished read with text and a label file, and it silently
                // returns otherwise.
                if (dryerLabelState5.cancelled || dryerLabelState5.reading || !dryerLabelState5.hasText || dryerLabelState5.labelFile == null) {
                    return;
                }
                dryerLabelState5.manufacturer = manufacturerText.trim();
                dryerLabelState5.model = modelText.trim();
                dryerLabelState5.confirmed = true;
                DryerEditScreen dryerSetupView14 = this.setupView;
                // The trimmed suggestions are copied into the main fields with watchers
                // suppressed, so that copy does not undo the confirmation just set.
                dryerSetupView14.suppressWatcher = true;
                dryerSetupView14.manufacturerField.setText(dryerSetupView14.draft.manufacturer);
                DryerEditScreen dryerSetupView15 = this.setupView;
                dryerSetupView15.modelField.setText(dryerSetupView15.draft.model);
                this.setupView.suppressWatcher = false;
                this.setupView.confirmationText.setText("Model details confirmed after your review.");
                // 8 is View.GONE, which hides the review panel once the text is applied.
                this.setupView.ocrReviewLayout.setVisibility(8);
                this.setupView.statusText.setText("Reviewed text applied.");
                return;
            default:
                DryerEditScreen dryerSetupView16 = this.setupView;
                // Saving starts only when idle: not cancelled, not busy, no pending writes, no
                // running read and no pending request.
                if (dryerSetupView16.cancelled || dryerSetupView16.busy || dryerSetupView16.runningTasks > 0 || dryerSetupView16.draft.reading || dryerSetupView16.pendingRequest != 0) {
                    return;
                }
                dryerSetupView16.syncDraftFields(false);
                DryerEditScreen dryerSetupView17 = this.setupView;
                // busy is set before mode 14 is queued, so a second tap is ignored until the save
                // finishes.
                dryerSetupView17.busy = true;
                dryerSetupView17.statusText.setText("Saving on this device…");
                this.setupView.updateButtons();
                this.setupView.executor.execute(new FormActionRunnable(this.setupView, 14));
                return;
        }
    }
}
