/*
 * Shared helper whose four fields mean different things depending on which constructor built it.
 * Built from a Context through getInstance, it loads a MeasurementStore from the study state file
 * and keeps the last good serialized copy in typeface; save() writes the store back or rolls back
 * to that copy. Built from a layout and MainActivity, file holds the activity and both typeface
 * fields hold Typeface.DEFAULT for the card, row and text builders. Built from a Typeface and
 * MetadataTable, it gathers each entry's codepoint into a char buffer and passes every entry to
 * the EmojiTrieNode tree.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.text.EmojiRasterizer;
import androidx.emoji2.text.EmojiTrieNode;

import app.emoji.MetadataEntry;
import app.emoji.MetadataTable;
import app.analytics.model.MeasurementStore;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.io.IOException;

public final class LayoutHelper {
    public static LayoutHelper instance;
    public final Object file;
    public Object store;
    public Object errorMessage;
    public Object typeface;

    public LayoutHelper(Context context) {
        // An empty string means no failure; save() refuses to write once this field holds any
        // message.
        this.errorMessage = "";
        try {
            // Remove leftover diagnostics files once
            SharedPreferences preferences = context.getSharedPreferences("legacy_cleanup", Context.MODE_PRIVATE);
            // The flag is written only when every listed file is gone, so a failed delete leaves
            // it unset and the cleanup runs again on the next construction.
            if (!preferences.getBoolean("diagnostics_v1_removed", false)) {
                String[] names = {"debug_events_v1.txt", "mock_menu_runs_v1.state"};
                boolean cleared = true;
                for (String name : names) {
                    File oldFile = new File(context.getNoBackupFilesDir(), name);
                    if (oldFile.exists() && !oldFile.delete()) {
                        cleared = false;
                    }
                }
                if (cleared) {
                    preferences.edit().putBoolean("diagnostics_v1_removed", true).apply();
                }
            }
        } catch (SecurityException ignored) {
        }
        this.file = new File(context.getFilesDir(), "flick_study_v3.state");
        try {
            // Loads the main state file together with a second local state file, lets the store
            // recover interrupted work, and writes it back at once so the file on disk matches the
            // recovered state.
            this.store = MeasurementStore.load((File) this.file, new File(context.getFilesDir(), "education_local_v1.state"));
            ((MeasurementStore) this.store).recoverInterrupted();
            ((MeasurementStore) this.store).save((File) this.file);
            this.typeface = ((MeasurementStore) this.store).serialize();
        } catch (Exception e) {
            this.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            this.store = new MeasurementStore();
        }
    }

    public LayoutHelper(LinearLayout layout, MainActivity activity) {
        this.file = activity;
        this.store = layout;
        // Both typeface fields share Typeface.DEFAULT, so createText's bold and regular choices
        // look the same for this instance.
        this.typeface = errorMessage = Typeface.DEFAULT;
    }

    public LayoutHelper(Typeface typeface, MetadataTable metadata) {
        this.typeface = typeface;
        this.file = metadata;
        EmojiTrieNode rootNode = new EmojiTrieNode(1024);
        errorMessage = rootNode;
        char[] buffer;
        // Number of metadata entries; each codepoint takes two chars
        int length = metadata.offset(6);
        if (length != 0) {
            // The offset(6) slot holds a relative offset to the list, and the int at its target is
            // the entry count; with position 100, offset 8 and the value 12 stored at 108, the
            // count is read at 120.
            int ref = length + metadata.position;
            int rel = metadata.buffer.getInt(ref) + ref;
            length = metadata.buffer.getInt(rel);
        } else {
            length = 0;
        }
        this.store = buffer = new char[length * 2];
        int count;
        // The count is read again by the same steps, so count equals length and the loop fills
        // exactly the buffer's pairs.
        int listOffset = metadata.offset(6);
        if (listOffset != 0) {
            int ref = listOffset + metadata.position;
            int rel = metadata.buffer.getInt(ref) + ref;
            count = metadata.buffer.getInt(rel);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; ++index) {
            EmojiRasterizer metadataItem = new EmojiRasterizer(this, index);
            MetadataEntry entry = metadataItem.getMetadataItem();
            int fieldOffset = entry.offset(4);
            int codepoint = fieldOffset != 0 ? entry.buffer.getInt(fieldOffset + entry.position) : 0;
            // Character.toChars writes one char for a BMP codepoint and two for a supplementary
            // one, so the two-slot stride always fits; a BMP codepoint leaves its second slot as
            // char 0.
            Character.toChars(codepoint, buffer, index * 2);
            boolean valid = metadataItem.getCodepointsLength() > 0;
            // An entry whose getCodepointsLength() is not positive stops construction, because last below would
            // otherwise be negative.
            if (!valid) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            int last = metadataItem.getCodepointsLength() - 1;
            rootNode.put(metadataItem, 0, last);
        }
    }

    public static synchronized LayoutHelper getInstance(Context context) {
        // Synchronized so that concurrent first calls build a single instance; passing the
        // application context means the singleton never holds the caller's own context.
        if (instance == null) {
            instance = new LayoutHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void addCard(LinearLayout wrapper, String title, String description) {
        LinearLayout card = new LinearLayout((MainActivity) file);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(createRoundedBackground(0xFFFFFEFA, 0xFFC4D6C6, 18));
        card.setPadding(dpToPx(16), dpToPx(11), dpToPx(16), dpToPx(11));
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 16 dp top gap is added only when wrapper already has two or more children; with zero
        // or one child, the new card sits flush.
        if (wrapper.getChildCount() > 1) {
            cardParams.topMargin = dpToPx(16);
        }
        wrapper.addView(card, cardParams);
        TextView titleView = createText(card, title, 15.0f, false);
        titleView.setTypeface((Typeface) typeface, Typeface.BOLD);
        TextView descView = createText(card, description, 13.0f, false);
        descView.setTextColor(0xFF5C755F);
        descView.setLineSpacing(0.0f, 1.3f);
        ((LinearLayout.LayoutParams) descView.getLayoutParams()).topMargin = dpToPx(7);
    }

    /**
     * Rounds dp times the screen density, so 16 dp at density 2.75 gives 44 px.
     */
    public int dpToPx(float dp) {
        return Math.round(dp * ((MainActivity) file).getResources().getDisplayMetrics().density);
    }

    public LinearLayout createActionRow(LinearLayout container, String title, String subtitle, String type) {
        LinearLayout layout = new LinearLayout((MainActivity) file);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBaselineAligned(false);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackground(createRoundedBackground(0xFFFFFEFA, 0xFFC4D6C6, 16));
        layout.setMinimumHeight(dpToPx(48));
        layout.setPadding(dpToPx(10), dpToPx(6), dpToPx(14), dpToPx(6));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every row except the one titled "Our website" gets an 8 dp top gap.
        if (!"Our website".equals(title)) {
            layoutParams.topMargin = dpToPx(8);
        }
        container.addView(layout, layoutParams);
        IconView icon = new IconView(this, type);
        icon.setBackground(createRoundedBackground(0xFFE0EAD5, 0, 11));
        layout.addView(icon, new LinearLayout.LayoutParams(dpToPx(39), dpToPx(39)));
        LinearLayout textLayout = new LinearLayout((MainActivity) file);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        textParams.leftMargin = dpToPx(12);
        layout.addView(textLayout, textParams);
        TextView titleView = createText(textLayout, title, 14.0f, false);
        titleView.setTypeface((Typeface) typeface, Typeface.BOLD);
        TextView subtitleView = createText(textLayout, subtitle, 12.0f, false);
        subtitleView.setTextColor(0xFF5C755F);
        ((LinearLayout.LayoutParams) subtitleView.getLayoutParams()).topMargin = dpToPx(3);
        // The text column and its children are hidden from accessibility services, while the row
        // itself is marked important, clickable and focusable, so it is reached as one item.
        textLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        layout.setClickable(true);
        layout.setFocusable(true);
        IconView arrow = new IconView(this, "lock".equals(type) ? "chevron" : "arrow");
        layout.addView(arrow, new LinearLayout.LayoutParams(dpToPx(18), dpToPx(18)));
        return layout;
    }

    public void openUrl(String url) {
        MainActivity activity = (MainActivity) file;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, "No browser available to open this link.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Once any error is recorded, this method restores the store from the last snapshot when one
     * exists and throws without writing, so in-memory edits made after a failure are discarded.
     */
    public synchronized void save() throws IOException {
        if (!((String) errorMessage).isEmpty()) {
            String snapshot = (String) typeface;
            if (snapshot != null) {
                store = MeasurementStore.parse(snapshot);
            }
            throw new IOException((String) errorMessage);
        }
        try {
            ((MeasurementStore) store).save((File) file);
            typeface = ((MeasurementStore) store).serialize();
        } catch (IOException e) {
            String snapshot = (String) typeface;
            if (snapshot != null) {
                store = MeasurementStore.parse(snapshot);
            }
            errorMessage = "Could not save; original file preserved. Restart before retrying.";
            throw e;
        }
    }

    public GradientDrawable createRoundedBackground(int bgColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(dpToPx(radius));
        if (strokeColor != 0) {
            drawable.setStroke(dpToPx(1), strokeColor);
        }
        return drawable;
    }

    public TextView createText(LinearLayout parent, String text, float size, boolean bold) {
        TextView textView = new TextView((MainActivity) file);
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(0xFF193B36);
        textView.setIncludeFontPadding(false);
        // Bold uses the errorMessage field and regular uses typeface; both hold a Typeface only
        // under the layout constructor.
        textView.setTypeface(bold ? (Typeface) errorMessage : (Typeface) typeface);
        textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        parent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
