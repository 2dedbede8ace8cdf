/*
 * Builds and runs the form for adding a new hand dryer: an optional thumbnail photo, a nickname,
 * and a manufacturer and model that can be typed or read by OCR from a label photo. The
 * constructor builds the whole view tree in code, and every state change ends in updateButtons,
 * which derives enabled and visible states from the draft, the pending activity request, the
 * running-task count and the busy and cancelled flags. Camera and picker intents record
 * pendingRequest before launch, and background work goes through runAsync onto one thread. dispose
 * is the last call: it sets cancelled and frees dialogs, bitmaps, temporary files and the draft
 * folder.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.profile.UiAction;
import app.storage.DryerFiles;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class DryerEditScreen extends LinearLayout {
    /**
     * Zero is the idle value of pendingRequest, which every guard compares against.
     */
    public static final int NONE = 0;

    /**
     * The four request codes differ, so a result can tell camera from picker and thumbnail from
     * label; each is stored in pendingRequest while its activity is open.
     */
    private static final int REQ_CAMERA = 6411;
    private static final int REQ_LABEL_CAMERA = 6412;
    private static final int REQ_PHOTO = 6413;
    private static final int REQ_LABEL_PHOTO = 6414;

    public final MainActivity activity;
    public final LayoutHelper dryer;
    public final StatusConsumer callbacks;
    public final TextRecognizerSupplier ocrReader;
    /**
     * Draft state for this screen; dispose reads and writes it under its own lock.
     */
    public final DryerLabelState draft;
    /**
     * Each screen gets its own randomly named folder under the app cache, so temporary photos from
     * two screens never share a directory and dispose can delete the folder whole.
     */
    public final File draftDir;
    /**
     * A single thread runs the background tasks one at a time, in the order runAsync submits them.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LinearLayout formLayout;
    public final EditText nicknameField;
    public final EditText manufacturerField;
    public final EditText modelField;
    public final EditText fullTextField;
    public final EditText manufacturerSuggestionField;
    public final EditText modelSuggestionField;
    public final LinearLayout ocrReviewLayout;
    public final TextView confirmationText;
    public final TextView statusText;
    public final ImageView thumbnailPreview;
    public final ImageView referencePreview;
    public final Button takePhotoButton;
    public final Button takeLabelButton;
    public final LinearLayout modelPhotoRow;
    public final LinearLayout labelDetailsLayout;
    public final Button cropButton;
    public final Button removeThumbnailButton;
    public final Button enlargeButton;
    public final Button readOcrButton;
    public final Button stopOcrButton;
    public final Button confirmButton;
    public final Button removeLabelButton;
    public final CheckBox keepPhotoCheckBox;
    public final Button saveButton;
    public final Button cancelButton;
    /**
     * Buttons gated on an idle screen with no pending request: take and choose for both the
     * thumbnail and the label. The crop, remove, OCR and enlarge buttons are not in this list;
     * updateButtons sets them one by one.
     */
    public final ArrayList<Button> actionButtons = new ArrayList<>();
    /**
     * Every open dialog is tracked so dispose can dismiss it.
     */
    public final ArrayList<AlertDialog> dialogs = new ArrayList<>();
    /**
     * The identity-based set counts each Bitmap instance once, by reference, so recycleImage and
     * dispose remove or recycle that exact object.
     */
    public final Set<Bitmap> bitmaps = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Synchronized because executor tasks can create files while the UI thread deletes them;
     * compound steps also lock on the set itself.
     */
    public final Set<File> tempFiles = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile so background threads see at once that dispose has begun.
     */
    public volatile boolean cancelled;
    public File photoFile;
    public Uri photoUri;
    public TextRecognizerHolder session;
    /**
     * While true, syncDraftFields returns early, so text set by code is not copied into the draft.
     */
    public boolean suppressWatcher;
    public boolean busy;
    /**
     * Holds the request code of the open camera or picker activity, or 0 when none is open. Only
     * one can be open at a time.
     */
    public int pendingRequest;
    /**
     * Counts tasks submitted through runAsync. While it is above zero, updateButtons disables the
     * idle-gated actions.
     */
    public int runningTasks;
    /**
     * reloadPreviews hands this value to each load, and dispose increments it, so a load can be
     * matched against the value current when it was requested.
     */
    public long generation;

    public DryerEditScreen(MainActivity activity, LayoutHelper dryer, StatusConsumer callbacks, UiAction cancel) {
        super(activity);
        this.activity = activity;
        this.dryer = dryer;
        this.callbacks = callbacks;
        ocrReader = new TextRecognizerSupplier();
        // The draft is keyed by the dryer's source key, which also becomes the nickname hint and
        // the fallback name shown below the field.
        draft = new DryerLabelState(DryerFiles.sourceKey(dryer));
        draftDir = new File(new File(activity.getCacheDir(), "dryer-photo-drafts"), UUID.randomUUID().toString());
        setOrientation(VERTICAL);
        setBackgroundColor(0xffedf6f2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        // Height 0 with weight 1 lets the scroll view take whatever height the footer leaves, so
        // the footer added later stays pinned below the scrolling form.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        formLayout = newColumn();
        formLayout.setPadding(dp(20), dp(10), dp(20), dp(12));
        scrollView.addView(formLayout);

        statusText = newText("", 11, false);
        statusText.setTag("setup-status");
        // Marking the status text as a live region makes accessibility services announce its
        // changes without moving focus.
        statusText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        LinearLayout titleRow = addRow(formLayout);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView newDryerTitle = newText("New hand dryer", 30, false);
        newDryerTitle.setTextColor(0xff193b36);
        newDryerTitle.setContentDescription("New hand dryer");
        newDryerTitle.setPadding(0, 0, 0, 0);
        // A missing or unreadable font asset throws a RuntimeException; the title then keeps the
        // default typeface rather than failing the whole screen.
        try {
            newDryerTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "flick-dry-lettering.ttf"));
        } catch (RuntimeException ignored) {
            // Without the asset the default typeface stays.
        }
        titleRow.addView(newDryerTitle, new LayoutParams(0, dp(35), 1));
        titleRow.addView(newText("ON DEVICE", 9, false));
        formLayout.addView(newText("Save a dryer now. Label its runs whenever you’re ready.", 13, false));
        TextView handDryersBadge = newText("Hand dryers only", 11, true);
        handDryersBadge.setTag("dryer-only-scope");
        handDryersBadge.setContentDescription("Hand dryers only");
        handDryersBadge.setPadding(dp(9), dp(6), dp(9), dp(6));
        handDryersBadge.setBackground(roundedBackground(0xffe2eee6, 0xffb9cebd, 12));
        formLayout.addView(handDryersBadge);

        LinearLayout thumbnailPanel = addCard(formLayout, "thumbnail-card", 0xfff7faf2, 18);
        LinearLayout thumbnailTitleRow = addRow(thumbnailPanel);
        thumbnailTitleRow.setGravity(Gravity.CENTER_VERTICAL);
        thumbnailTitleRow.addView(newText("Dryer thumbnail", 15, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView optionalThumbnailBadge = newText("OPTIONAL", 9, false);
        optionalThumbnailBadge.setPadding(dp(7), dp(4), dp(7), dp(4));
        optionalThumbnailBadge.setBackground(roundedBackground(0xffe6eee0, 0xffe6eee0, 9));
        thumbnailTitleRow.addView(optionalThumbnailBadge);
        LinearLayout thumbnailRow = addRow(thumbnailPanel);
        thumbnailRow.setGravity(Gravity.CENTER_VERTICAL);
        thumbnailPreview = newPreview(78, "Selected dryer thumbnail");
        thumbnailPreview.setTag("thumbnail-preview");
        // Placeholder icon shown until a thumbnail file exists; reloadPreviews swaps it in and
        // out.
        thumbnailPreview.setImageDrawable(new IconDrawable(false));
        thumbnailRow.addView(thumbnailPreview, new LayoutParams(dp(78), dp(78)));
        LinearLayout thumbnailContent = newColumn();
        LayoutParams thumbnailContentLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        thumbnailContentLayout.leftMargin = dp(13);
        thumbnailRow.addView(thumbnailContent, thumbnailContentLayout);
        thumbnailContent.addView(newText("A familiar face in your dryer list.\nCrop it to show the dryer only.", 11, false));
        LinearLayout thumbnailButtons = addRow(thumbnailContent);
        takePhotoButton = addActionButton(thumbnailButtons, "Take photo", "take-thumbnail", new FormActionRunnable(this, 15));
        // The take-photo button is kept in a field as well so updateButtons can change its caption
        // to "Retake".
        actionButtons.add(takePhotoButton);
        actionButtons.add(addActionButton(thumbnailButtons, "Choose photo", "choose-thumbnail", new FormActionRunnable(this, 5)));
        LinearLayout thumbnailAdjustRow = addRow(thumbnailPanel);
        // Crop and remove share one row, and updateButtons hides that whole row while no thumbnail
        // exists.
        cropButton = addActionButton(thumbnailAdjustRow, "Crop", "crop-thumbnail", new FormActionRunnable(this, 7));
        removeThumbnailButton = addActionButton(thumbnailAdjustRow, "Remove", "remove-thumbnail", new FormActionRunnable(this, 8));
        thumbnailPanel.addView(newText("Thumbnail saved with this dryer on this device.", 10, false));

        // The source key is the hint, and the filter caps the nickname at 120 characters.
        nicknameField = addField(formLayout, "Local nickname · optional", "nickname", draft.sourceKey, false, 120);
        nicknameField.setContentDescription("Dryer nickname");
        formLayout.addView(newText("Leave blank to use " + draft.sourceKey + ".", 10, false));

        LinearLayout labelPanel = addCard(formLayout, "model-card", 0xfff3f8f0, 16);
        labelPanel.addView(newText("Dryer model", 15, false));
        labelPanel.addView(newText("Take or choose a clear label photo, then tap Read text (OCR). You can also enter details yourself.", 11, false));
        modelPhotoRow = addRow(labelPanel);
        modelPhotoRow.setGravity(Gravity.CENTER_VERTICAL);
        referencePreview = newPreview(55, "Model label photo");
        referencePreview.setTag("reference-preview");
        // Tapping the label preview is routed back to this screen through a dispatch code, like
        // the buttons.
        referencePreview.setOnClickListener(new DispatchClickListener(2, this));
        referencePreview.setImageDrawable(new IconDrawable(true));
        modelPhotoRow.addView(referencePreview, new LayoutParams(dp(84), dp(55)));
        labelDetailsLayout = newColumn();
        LayoutParams labelDetailsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        labelDetailsParams.leftMargin = dp(10);
        modelPhotoRow.addView(labelDetailsLayout, labelDetailsParams);
        labelDetailsLayout.addView(newText("Label photo · optional", 12, false));
        LinearLayout labelButtons = addRow(labelDetailsLayout);
        takeLabelButton = addActionButton(labelButtons, "Take label photo", "take-reference", new FormActionRunnable(this, 9));
        actionButtons.add(takeLabelButton);
        removeLabelButton = addActionButton(labelButtons, "Remove label", "remove-reference", new FormActionRunnable(this, 10));
        LinearLayout labelSourceButtons = addRow(labelPanel);
        actionButtons.add(addActionButton(labelSourceButtons, "Choose label photo", "choose-reference", new FormActionRunnable(this, 11)));
        readOcrButton = addActionButton(labelSourceButtons, "Read text (OCR)", "read-ocr", new FormActionRunnable(this, 12));
        readOcrButton.setBackground(roundedBackground(0xffe1ebcf, 0xffb8cc96, 9));
        enlargeButton = addActionButton(labelPanel, "Enlarge label", "enlarge-reference", new FormActionRunnable(this, 13));
        stopOcrButton = addActionButton(labelPanel, "Stop reading", "cancel-ocr", new FormActionRunnable(this, 16));
        labelPanel.addView(newText("OCR suggests text. You check it before applying.", 10, false));
        labelPanel.addView(newText("Text is read on this device using the bundled Latin-script model. Always review the result.", 10, false));

        ocrReviewLayout = addCard(labelPanel, "ocr-review", 0xffe8efdc, 14);
        // The review card stays hidden until OCR output fills it, and clearOcrReview hides it
        // again.
        ocrReviewLayout.setVisibility(View.GONE);
        TextView handDryersReviewBadge = newText("Hand dryers only", 11, true);
        handDryersReviewBadge.setTag("dryer-only-scope");
        handDryersReviewBadge.setContentDescription("Hand dryers only");
        handDryersReviewBadge.setPadding(dp(9), dp(6), dp(9), dp(6));
        handDryersReviewBadge.setBackground(roundedBackground(0xffe2eee6, 0xffb9cebd, 12));
        ocrReviewLayout.addView(handDryersReviewBadge);
        ocrReviewLayout.addView(newText("Review recognised text", 13, true));
        // The full text is the only multi-line field and allows up to 20000 characters; the
        // suggestion fields allow 4000.
        fullTextField = addField(ocrReviewLayout, "Full recognised text · editable", "ocr-full-text", "", true, 20000);
        manufacturerSuggestionField = addField(ocrReviewLayout, "Manufacturer suggestion · editable", "ocr-manufacturer", "", false, 4000);
        modelSuggestionField = addField(ocrReviewLayout, "Model suggestion · editable", "ocr-model", "", false, 4000);
        confirmButton = addActionButton(ocrReviewLayout, "Confirm & apply", "confirm-apply", new FormActionRunnable(this, 17));

        // These two fields hold the values kept in the draft; the suggestion fields above only
        // feed them when the user confirms.
        manufacturerField = addField(labelPanel, "Manufacturer · optional", "manufacturer", "Manufacturer on the label", false, 4000);
        modelField = addField(labelPanel, "Model · optional", "model", "Unknown model", false, 4000);
        manufacturerField.setContentDescription("Manufacturer");
        modelField.setContentDescription("Model");
        confirmationText = newText("", 10, false);
        confirmationText.setTag("model-confirmation");
        labelPanel.addView(confirmationText);

        keepPhotoCheckBox = new CheckBox(activity);
        keepPhotoCheckBox.setTag("keep-reference");
        keepPhotoCheckBox.setText("Keep label photo on this device · optional");
        keepPhotoCheckBox.setChecked(false);
        keepPhotoCheckBox.setTextSize(10);
        keepPhotoCheckBox.setTextColor(0xff63796f);
        keepPhotoCheckBox.setButtonTintList(ColorStateList.valueOf(0xff245a46));
        // The keep-photo box starts unchecked, and updateButtons enables it only while a label
        // photo exists.
        keepPhotoCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        labelPanel.addView(keepPhotoCheckBox);
        formLayout.addView(newText("The external camera app may keep its own copy. Imported photos stay private in Flick-dry; source photo metadata is removed.", 10, false));
        formLayout.addView(newText("No automatic sharing or photo upload. Each physical dryer keeps its own identity. Photos and label references are not included in measurement exports.", 10, false));
        formLayout.addView(statusText);

        // The footer is added to the screen itself, not to the form, so Save and Cancel stay
        // visible while the form scrolls.
        LinearLayout footerButtons = addRow(this);
        footerButtons.setTag("setup-footer");
        footerButtons.setPadding(dp(20), dp(15), dp(20), dp(12));
        footerButtons.setBackgroundColor(0xffedf6f2);
        // Cancel goes through a UiAction that wraps the cancel action given by the caller, instead
        // of through a form dispatch code.
        cancelButton = addActionButton(footerButtons, "Cancel", "cancel", new UiAction(2, this, cancel));
        cancelButton.setBackground(roundedBackground(0xffedf6f2, 0xffaac2ae, 12));
        saveButton = addActionButton(footerButtons, "Save", "save", new FormActionRunnable(this, 18));
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackground(roundedBackground(0xff245a46, 0xff245a46, 12));
        cancelButton.setTextSize(12);
        saveButton.setTextSize(12);
        cancelButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        saveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Cancel gets a fixed width that onMeasure later narrows on small screens; Save takes the
        // rest through weight 1.
        LayoutParams cancelLayoutParams = new LayoutParams(dp(88), dp(48));
        cancelLayoutParams.rightMargin = dp(10);
        cancelButton.setLayoutParams(cancelLayoutParams);
        saveButton.setLayoutParams(new LayoutParams(0, dp(48), 1));

        // Watchers are attached after all fields are built, so their initial text and hints fire
        // no change callbacks.
        addTextChangeListener(nicknameField, new FormActionRunnable(this, 0));
        addTextChangeListener(manufacturerField, new FormActionRunnable(this, 1));
        addTextChangeListener(modelField, new FormActionRunnable(this, 2));
        addTextChangeListener(fullTextField, new FormActionRunnable(this, 3));
        addTextChangeListener(manufacturerSuggestionField, new FormActionRunnable(this, 4));
        addTextChangeListener(modelSuggestionField, new FormActionRunnable(this, 6));
        // Sets the initial state: with no files, the crop row, remove and enlarge buttons are
        // hidden and OCR is disabled.
        updateButtons();
    }

    /**
     * Wraps the action in a text watcher, so the action runs on edits to the field.
     */
    public static void addTextChangeListener(EditText field, Runnable action) {
        field.addTextChangedListener(new SearchTextWatcher(0, action));
    }

    public EditText addField(LinearLayout parent, String label, String name, String hint, boolean multiline, int maxLength) {
        // A label ending in " · optional" (11 characters) is shown without that suffix next to a
        // separate "Optional" badge; for example, "Model · optional" gives the label "Model".
        boolean optional = label.endsWith(" · optional");
        TextView labelView = newText(optional ? label.substring(0, label.length() - 11) : label, 12, true);
        labelView.setPadding(0, dp(12), 0, dp(7));
        if (optional) {
            LinearLayout labelRow = addRow(parent);
            labelRow.setGravity(Gravity.CENTER_VERTICAL);
            labelRow.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView optionalBadge = newText("Optional", 10, false);
            optionalBadge.setPadding(0, dp(12), 0, dp(7));
            labelRow.addView(optionalBadge);
        } else {
            parent.addView(labelView);
        }
        EditText field = new EditText(activity);
        field.setTag(name);
        field.setContentDescription(label);
        field.setHint(hint);
        field.setTextColor(0xff193b36);
        field.setHintTextColor(0xff788681);
        field.setTextSize(13);
        // A single-line field also keeps the one-line minimum; a multi-line field gets at least
        // four lines plus the multi-line input flag below.
        field.setSingleLine(!multiline);
        field.setMinLines(multiline ? 4 : 1);
        field.setMinimumHeight(dp(43));
        field.setPadding(dp(12), dp(11), dp(12), dp(11));
        field.setBackground(roundedBackground(0xfffafffc, 0xffb7cfbf, 11));
        field.setGravity(Gravity.TOP | Gravity.START);
        field.setInputType(InputType.TYPE_CLASS_TEXT | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        // Replaces any existing filters with one length cap, so longer pasted or typed text is cut
        // off at maxLength.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        parent.addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    public LinearLayout addCard(LinearLayout parent, String tag, int backgroundColor, int radius) {
        LinearLayout card = newColumn();
        card.setTag(tag);
        card.setPadding(dp(14), dp(14), dp(14), dp(14));
        card.setBackground(roundedBackground(backgroundColor, 0xffc7d9cb, radius));
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(0, dp(12), 0, 0);
        parent.addView(card, layout);
        return card;
    }

    public LinearLayout addRow(LinearLayout panel) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel.addView(row);
        return row;
    }

    public Button addActionButton(LinearLayout row, String caption, String tags, Runnable callback) {
        Button button = new Button(activity);
        button.setText(caption);
        button.setAllCaps(false);
        // The disabled-state entry comes first because a ColorStateList uses the first matching
        // state; the empty state array matches everything else and gives the enabled colour.
        button.setTextColor(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{0xff879685, 0xff193b36}));
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        button.setTag(tags);
        button.setContentDescription(caption);
        button.setTextSize(10);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(dp(48));
        button.setMinimumHeight(dp(48));
        button.setPadding(dp(5), 0, dp(5), 0);
        button.setBackground(roundedBackground(0xfffafff6, 0xffafc5ac, 9));
        // In a horizontal row each button gets weight 1, so buttons share the width equally; in a
        // column it fills the width.
        LayoutParams layout = row.getOrientation() == HORIZONTAL
            ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
            : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(dp(3), dp(4), dp(3), dp(4));
        row.addView(button, layout);
        // Every action button goes through the same click listener type, which receives this
        // screen and the callback.
        button.setOnClickListener(new MultiClickListener(2, this, callback));
        return button;
    }

    public TextView newText(String value, int size, boolean bold) {
        TextView text = new TextView(activity);
        text.setText(value);
        text.setTextSize(size);
        // Bold text and the two card titles use the dark heading colour; all other text uses the
        // muted colour.
        boolean heading = bold || value.equals("Dryer thumbnail") || value.equals("Dryer model");
        text.setTextColor(heading ? 0xff193b36 : 0xff63796f);
        text.setPadding(0, dp(4), 0, dp(4));
        if (bold) text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return text;
    }

    public LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        column.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return column;
    }

    public ImageView newPreview(int height, String label) {
        ImageView preview = new ImageView(activity);
        preview.setContentDescription(label);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setBackground(roundedBackground(0xffe6eddf, 0xffb7cbb6, 12));
        preview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(height)));
        return preview;
    }

    public GradientDrawable roundedBackground(int fill, int stroke, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fill);
        background.setCornerRadius(dp(radius));
        background.setStroke(dp(1), stroke);
        return background;
    }

    public int dp(int value) {
        // Converts density-independent units to pixels, rounded to the nearest pixel; for example,
        // at density 2.75, dp(20) is 55.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure can run during super(activity), before the fields are set, so the null check
        // covers that early call.
        if (cancelButton != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams params = (LayoutParams) cancelButton.getLayoutParams();
            // At 360dp or less of available width Cancel shrinks from 88dp to 78dp; for example, a
            // 1080-pixel width at density 3 equals dp(360), so Cancel becomes 234 pixels wide.
            params.width = dp(width <= dp(360) ? 78 : 88);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void takePhoto(boolean label) {
        // Only one outside activity may be open at a time, and none once the screen is cancelled.
        if (cancelled || pendingRequest != NONE) return;
        // Starting a new photo ends any OCR session on the previous label.
        closeSession();
        try {
            photoFile = createPhotoFile(".jpg");
            // The FileProvider authority is the package name plus ".exports", and it must match a
            // declared provider, or getUriForFile throws and the catch below reports the camera as
            // unavailable.
            photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".exports", photoFile);
            // The output extra tells the camera app where to write, and the flags grant it read and
            // write access to that URI.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE")
                .putExtra("output", photoUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The URI is also set as clip data so the grant reaches the camera activity the intent
            // resolves to.
            intent.setClipData(ClipData.newRawUri("Dryer photo", photoUri));
            int requestCode = label ? REQ_LABEL_CAMERA : REQ_CAMERA;
            // The request code is recorded before launch, so updateButtons disables the other
            // photo actions while the camera is open.
            pendingRequest = requestCode;
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException | IOException ignored) {
            deleteTempFile(photoFile);
            photoFile = null;
            pendingRequest = NONE;
            revokeUriPermission();
            statusText.setText("Camera unavailable. Choose a photo or enter details manually.");
        }
        updateButtons();
    }

    public File createPhotoFile(String suffix) throws IOException {
        // Locking the set makes the cancel check and the add one step against dispose's delete
        // loop; because dispose sets cancelled before taking this lock, no file can be registered
        // after dispose clears the set.
        synchronized (tempFiles) {
            // The interrupt check makes a task cut off by shutdownNow fail instead of creating
            // more files.
            if (cancelled || Thread.currentThread().isInterrupted()) {
                throw new IOException("Photo work cancelled");
            }
            if (!draftDir.isDirectory() && !draftDir.mkdirs()) {
                throw new IOException("Cannot create temporary photo folder");
            }
            File file = new File(draftDir, UUID.randomUUID() + suffix);
            tempFiles.add(file);
            return file;
        }
    }

    public void deleteTempFile(File file) {
        // A null file is ignored, and a failed delete is not reported; the file leaves the tracked
        // set either way.
        if (file != null) {
            file.delete();
            tempFiles.remove(file);
        }
    }

    public void pickPhoto(boolean label) {
        if (cancelled || pendingRequest != NONE) return;
        closeSession();
        // pendingRequest is set first because it doubles as the request code passed to
        // startActivityForResult.
        pendingRequest = label ? REQ_LABEL_PHOTO : REQ_PHOTO;
        // The intent asks a document picker for one openable image, with a read grant on the
        // chosen URI.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
            .setType("image/*")
            .addCategory("android.intent.category.OPENABLE")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, pendingRequest);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            pendingRequest = NONE;
            statusText.setText("No photo picker available. You can still enter details manually.");
        }
        updateButtons();
    }

    // MainActivity hands camera and picker results here: the photo is imported on the executor,
    // then FileResultHandler crops a thumbnail or keeps a label photo.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cancelled || requestCode != pendingRequest) return;
        pendingRequest = NONE;
        boolean label = requestCode == REQ_LABEL_CAMERA || requestCode == REQ_LABEL_PHOTO;
        PhotoImportCallable task = null;
        if (requestCode == REQ_CAMERA || requestCode == REQ_LABEL_CAMERA) {
            revokeUriPermission();
            if (resultCode == Activity.RESULT_OK) {
                task = new PhotoImportCallable(this, photoFile, true, null);
            } else {
                deleteTempFile(photoFile);
            }
            photoFile = null;
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            task = new PhotoImportCallable(this, null, false, data.getData());
        }
        if (task != null) {
            runAsync(task, new FileResultHandler(this, generation, label), new MeasurementActionConsumer(this, 2));
        }
        updateButtons();
    }

    public void revokeUriPermission() {
        if (photoUri != null) {
            try {
                // Revokes the same read and write grant given to the camera intent; a failure here
                // is ignored.
                activity.revokeUriPermission(photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (RuntimeException ignored) {
            }
            // photoUri is cleared even when revoking fails, so a second call does nothing.
            photoUri = null;
        }
    }

    public void runAsync(Callable task, Consumer success, Consumer cleanup) {
        // After dispose nothing new is queued, and the counter is not raised.
        if (cancelled) return;
        // The count rises and the buttons update before submission, so the idle-gated actions are
        // disabled from the moment the task is queued.
        runningTasks++;
        updateButtons();
        executor.execute(new BackgroundTaskRunnable(this, task, cleanup, success, 0));
    }

    public void recycleImage(ImageView view) {
        // The view lets go of the drawable before its bitmap is recycled, so it never draws a
        // recycled bitmap.
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        // Only bitmap drawables are recycled; placeholder icons are simply dropped.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmaps.remove(bitmap);
            if (!bitmap.isRecycled()) bitmap.recycle();
        }
    }

    public void addCropSlider(LinearLayout parent, String label, int progress, int max, Consumer callback) {
        parent.addView(newText(label, 14, false));
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setContentDescription("Crop " + label);
        // The maximum is set before the progress because SeekBar clamps progress to the current
        // maximum; with the default of 100, a progress of 250 set first would be stored as 100.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        parent.addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new ProgressConsumerListener(callback));
    }

    // Invalidates running OCR and closes the open recognition session.
    public void closeSession() {
        // Raising the counter by one lets OCR work started under an older value be recognised as
        // out of date.
        draft.generation += 1L;
        // Clearing reading lets the next updateButtons hide Stop and re-enable Read text. Callers
        // call updateButtons themselves.
        draft.reading = false;
        if (session != null) {
            session.close();
            session = null;
        }
    }

    // Tears the screen down once: stops background work, dismisses dialogs,
    // frees bitmaps and deletes temporary photos. Returns the draft's result.
    public String dispose() {
        // A second call does none of the teardown and only returns the result already stored in
        // the draft.
        if (cancelled) {
            synchronized (draft) {
                return draft.status;
            }
        }
        // Set first and volatile, so runAsync, createPhotoFile and syncDraftFields on any thread
        // stop accepting work before anything is freed.
        cancelled = true;
        // Draft changes happen under the draft's own lock, the same lock used when the result is
        // read.
        synchronized (draft) {
            draft.generation += 1L;
            draft.reading = false;
            draft.cancelled = true;
            int outcome = draft.state;
            // Outcomes 3 and 5 are kept; any other outcome, including one never set, becomes 2.
            if (outcome != 3 && outcome != 5) {
                draft.state = 2;
            }
            draft.setLabelFile(null);
            draft.setPhotoFile(null);
            draft.rawText = "";
            draft.hasLabel = false;
        }
        // Raising the generation separates any preview load already under way from this teardown.
        generation++;
        closeSession();
        pendingRequest = NONE;
        revokeUriPermission();
        deleteTempFile(photoFile);
        photoFile = null;
        // shutdownNow interrupts the running task and drops queued ones, so a task can still end
        // after this line and must cope with cancelled being true.
        executor.shutdownNow();
        // Copy first: dismiss listeners may remove dialogs from the list.
        for (AlertDialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
        // The previews drop their drawables before the bitmaps are recycled, so neither view draws
        // a recycled bitmap.
        thumbnailPreview.setImageDrawable(null);
        referencePreview.setImageDrawable(null);
        // Bitmaps already recycled through recycleImage were removed from the set; the isRecycled
        // check covers any that were recycled some other way.
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) bitmap.recycle();
        }
        bitmaps.clear();
        // The lock is held while iterating so a concurrent add cannot disturb the loop.
        synchronized (tempFiles) {
            for (File file : tempFiles) {
                file.delete();
            }
            tempFiles.clear();
        }
        // Deleting the whole draft folder also removes files written there but never tracked.
        DryerFiles.deleteTree(draftDir);
        // Counters reset so updateButtons sees an idle screen; with cancelled true it still
        // disables every control.
        runningTasks = 0;
        busy = false;
        updateButtons();
        synchronized (draft) {
            return draft.status;
        }
    }

    public TextView newDialogHeading(String title) {
        TextView heading = newText(title, 28, false);
        heading.setTag("setup-dialog-heading");
        heading.setContentDescription(title + " heading");
        heading.setPadding(dp(20), dp(16), dp(20), dp(8));
        // A missing lettering font falls back to the default typeface in normal style.
        try {
            heading.setTypeface(Typeface.createFromAsset(activity.getAssets(), "flick-dry-lettering.ttf"), Typeface.NORMAL);
        } catch (RuntimeException ignored) {
            heading.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        return heading;
    }

    public void showEnlargedLabel() {
        // A tap arriving after dispose, or after the label was removed, does nothing.
        if (cancelled || draft.labelFile == null) return;
        LinearLayout content = newColumn();
        content.addView(newText("Compare the label with your manufacturer and model. Pinch to zoom; drag to move.", 14, false));
        ZoomImageView zoomView = new ZoomImageView(activity);
        zoomView.setContentDescription("Enlarged label reference, pinch to zoom");
        content.addView(zoomView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(360)));
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setCustomTitle(newDialogHeading("Label reference"))
            .setView(content)
            .setPositiveButton("Close reference", new CancelDialogListener())
            .create();
        // Registered before showing so dispose can dismiss the dialog even while its image is
        // still loading.
        dialogs.add(dialog);
        dialog.setOnDismissListener(new ImageDismissListener(this, dialog, zoomView));
        dialog.show();
        // The file is read into a local so the background load uses the label present when the
        // dialog opened, even if the draft changes later.
        File labelFile = draft.labelFile;
        // Decoding runs on the executor and raises runningTasks, so the idle-gated buttons stay
        // disabled until it finishes; the enlarge button itself does not wait for idle.
        runAsync(new ThumbnailLoader(labelFile, 3), new ImageResultConsumer(this, dialog, zoomView), new BitmapRecycler());
    }

    public void clearOcrReview() {
        ocrReviewLayout.setVisibility(View.GONE);
        confirmationText.setText("");
        // setText triggers the fields' watchers; raising the flag around these clears makes
        // syncDraftFields return early instead of copying the cleared text.
        suppressWatcher = true;
        fullTextField.setText("");
        manufacturerSuggestionField.setText("");
        modelSuggestionField.setText("");
        suppressWatcher = false;
    }

    public void reloadPreviews() {
        // Buttons are updated first so controls for a removed file hide at once, before any image
        // loads.
        updateButtons();
        // Generation and both files are read now, so each load belongs to this call even if the
        // draft changes while it runs.
        long requestGeneration = generation;
        File thumbnailFile = draft.photoFile;
        File labelFile = draft.labelFile;
        // Old preview bitmaps are freed before new ones load, so each view holds at most one
        // decoded image.
        recycleImage(thumbnailPreview);
        recycleImage(referencePreview);
        // A missing file shows its placeholder icon; a present file shows nothing until its load
        // completes.
        thumbnailPreview.setImageDrawable(thumbnailFile == null ? new IconDrawable(false) : null);
        referencePreview.setImageDrawable(labelFile == null ? new IconDrawable(true) : null);
        if (thumbnailFile != null) {
            // The thumbnail and the label are loaded with separate codes, 0 and 1, which match the
            // codes given to each consumer.
            runAsync(new ThumbnailLoader(thumbnailFile, 0), new BitmapApplier(this, requestGeneration, 0), new BitmapRecycler());
        }
        if (labelFile != null) {
            runAsync(new ThumbnailLoader(labelFile, 1), new BitmapApplier(this, requestGeneration, 1), new BitmapRecycler());
        }
    }

    public void syncDraftFields(boolean clearConfirmation) {
        // Text changed by code and edits after dispose never reach the draft.
        if (suppressWatcher || cancelled) return;
        String nickname = nicknameField.getText().toString();
        String manufacturer = manufacturerField.getText().toString();
        String model = modelField.getText().toString();
        // A changed manufacturer or model needs a new confirmation.
        if (!draft.manufacturer.equals(manufacturer) || !draft.model.equals(model)) {
            draft.confirmed = false;
        }
        draft.title = nickname;
        draft.manufacturer = manufacturer;
        draft.model = model;
        // Edits to the OCR suggestion fields can pass false, which keeps the confirmation message
        // on screen.
        if (clearConfirmation) {
            confirmationText.setText("");
        }
    }

    public void updateButtons() {
        // enabled is false after dispose or while busy; idle means no runAsync task is counted.
        boolean enabled = !cancelled && !busy;
        boolean idle = runningTasks <= 0;
        // Save also waits for OCR to stop and for no camera or picker to be open.
        saveButton.setEnabled(enabled && idle && !draft.reading && pendingRequest == NONE);
        // Cancel needs only enabled, so the user can leave while tasks are running or an activity
        // is open.
        cancelButton.setEnabled(enabled);
        for (Button button : actionButtons) {
            button.setEnabled(enabled && idle && pendingRequest == NONE);
        }
        // Crop and remove need a thumbnail and an idle screen; they do not depend on
        // pendingRequest.
        cropButton.setEnabled(enabled && idle && draft.photoFile != null);
        removeThumbnailButton.setEnabled(enabled && idle && draft.photoFile != null);
        // Enlarge does not wait for idle, so the label can be viewed while other loads run.
        enlargeButton.setEnabled(enabled && draft.labelFile != null);
        removeLabelButton.setEnabled(enabled && idle && draft.labelFile != null);
        File labelFile;
        // OCR is offered only while the label file still exists on disk, no reading is under way
        // and the draft is not closed; the assignment inside the condition lets the null check and
        // the isFile call share one read of the field.
        readOcrButton.setEnabled(enabled && idle && !draft.cancelled
                && (labelFile = draft.labelFile) != null && labelFile.isFile() && !draft.reading);
        stopOcrButton.setVisibility(draft.reading ? View.VISIBLE : View.GONE);
        stopOcrButton.setEnabled(enabled && draft.reading);
        keepPhotoCheckBox.setEnabled(enabled && draft.labelFile != null);
        nicknameField.setEnabled(enabled);
        manufacturerField.setEnabled(enabled);
        modelField.setEnabled(enabled);
        cropButton.setVisibility(draft.photoFile != null ? View.VISIBLE : View.GONE);
        removeThumbnailButton.setVisibility(draft.photoFile != null ? View.VISIBLE : View.GONE);
        ((View) cropButton.getParent()).setVisibility(draft.photoFile != null ? View.VISIBLE : View.GONE);
        enlargeButton.setVisibility(draft.labelFile != null ? View.VISIBLE : View.GONE);
        removeLabelButton.setVisibility(draft.labelFile != null ? View.VISIBLE : View.GONE);
        takePhotoButton.setText(draft.photoFile != null ? "Retake" : "Take photo");
        takeLabelButton.setText(draft.labelFile != null ? "Retake label" : "Take label photo");

        // With a label photo the preview spans the card above its buttons.
        boolean stacked = draft.labelFile != null;
        // The row stacks vertically once a label photo exists.
        modelPhotoRow.setOrientation(stacked ? VERTICAL : HORIZONTAL);
        // Stacked, the preview fills the card width at 93dp tall; otherwise it is 84 by 55dp
        // beside the buttons.
        LayoutParams previewParams = new LayoutParams(stacked ? LayoutParams.MATCH_PARENT : dp(84), dp(stacked ? 93 : 55));
        if (stacked) {
            previewParams.leftMargin = dp(1);
            previewParams.rightMargin = dp(1);
        }
        referencePreview.setLayoutParams(previewParams);
        // Stacked, the details column fills the width with no weight; side by side, it takes the
        // space left of the preview with a 10dp gap.
        LayoutParams detailsParams = new LayoutParams(stacked ? LayoutParams.MATCH_PARENT : 0, LayoutParams.WRAP_CONTENT, stacked ? 0 : 1);
        detailsParams.leftMargin = stacked ? 0 : dp(10);
        labelDetailsLayout.setLayoutParams(detailsParams);
        // The first child is the "Label photo" heading, hidden once the photo itself is shown
        // above.
        labelDetailsLayout.getChildAt(0).setVisibility(stacked ? View.GONE : View.VISIBLE);
        // Confirm needs recognised text that is not only whitespace, and no OCR running.
        confirmButton.setEnabled(enabled && !draft.reading && !draft.rawText.trim().isEmpty());
    }

}
