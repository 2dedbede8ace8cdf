/*
 * Runs one of three unrelated tasks chosen by mode, casting the three untyped fields differently
 * in each. Mode 0 finishes a dryer save on DryerEditScreen: it clears busy, then either passes a
 * result string on to callbacks or shows a failure message. Mode 1 loads a saved dryer's reference
 * image into a DryerLabelScreen column in place of a tagged placeholder. Any other mode starts
 * EmojiCompat font loading on a given executor and reports failures to a callback.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevo.mvp.MainActivity;

import app.transport.BackgroundEmojiLoader;

import app.storage.DryerFiles;
import emoji.MetadataLoadCallback;
import app.util.FontProviderLookup;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DispatchRunnable(Object primary, Object secondary, Object tertiary, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DryerEditScreen dryerEditScreen = (DryerEditScreen) this.primary;
                String result = (String) this.secondary;
                Exception error = (Exception) this.tertiary;
                // busy is cleared first, so every outcome below leaves the screen able to act
                // again.
                dryerEditScreen.busy = false;
                // A non-null result means the save succeeded: the screen is reset before the
                // result goes to callbacks.
                if (result != null) {
                    dryerEditScreen.dispose();
                    dryerEditScreen.callbacks.accept(result);
                    return;
                } else if (dryerEditScreen.cancelled) {
                    return;
                } else {
                    if (error != null) {
                        DryerLabelState draft = dryerEditScreen.draft;
                        int state;
                        // The draft's state is read under the draft's own monitor. When it equals
                        // 5, the message reports an unresolved outcome with the dryer's outcome
                        // text. Otherwise it shows the exception message, or a fallback when that
                        // message is null.
                        synchronized (draft) {
                            state = draft.state;
                        }
                        dryerEditScreen.statusText.setText(state == 5 ? "Save outcome unresolved. " + (String) dryerEditScreen.dryer.errorMessage : "Dryer not saved. " + (error.getMessage() == null ? "Try another image or enter details manually." : error.getMessage()));
                    }
                    // The buttons are refreshed even when error is null and no message was set.
                    dryerEditScreen.updateButtons();
                    return;
                }
            case 1:
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) this.primary;
                String dryerId = (String) this.secondary;
                LinearLayout column = (LinearLayout) this.tertiary;
                MainActivity mainActivity = dryerLabelScreen.activity;
                Bitmap bitmap = null;
                // The image is looked for only when metadata exists for the id and the dryer
                // directory resolves; a read failure is swallowed and leaves no image.
                JSONObject metadata = DryerFiles.readMetadata(mainActivity, dryerId);
                if (metadata != null) {
                    File dryerDir = DryerFiles.dryerDirectory(mainActivity, dryerId);
                    if (dryerDir != null) {
                        try {
                            bitmap = DryerFiles.loadBitmap(new File(dryerDir, "reference.jpg"), 2048);
                        } catch (IOException unused) {
                        }
                    }
                }
                if (bitmap != null) {
                    ImageView imageView = new ImageView(mainActivity);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(true);
                    imageView.setContentDescription("Saved label reference " + dryerId);
                    // Full width and wrapped height; with adjustViewBounds the view keeps the
                    // bitmap's aspect ratio.
                    column.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The labeling_ref_reference placeholder is removed only after a real image
                    // has been added.
                    View placeholder = column.findViewWithTag("labeling_ref_reference");
                    if (placeholder != null) {
                        column.removeView(placeholder);
                    }
                }
                return;
            default:
                BackgroundEmojiLoader backgroundLoader = (BackgroundEmojiLoader) this.primary;
                MetadataLoadCallback loadCallback = (MetadataLoadCallback) this.secondary;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.tertiary;
                try {
                    androidx.emoji2.text.FontEmojiConfig config = FontProviderLookup.create(backgroundLoader.context);
                    // A missing font provider is turned into an exception so that it takes the
                    // same failure path as any other error.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.FontMetadataLoader loader = (androidx.emoji2.text.FontMetadataLoader) config.metadataLoader;
                    synchronized (loader.lock) {
                        loader.executor = threadPoolExecutor;
                    }
                    config.metadataLoader.load(new androidx.emoji2.text.ExecutorShutdownCallback(loadCallback, threadPoolExecutor));
                    return;
                } catch (Throwable failure) {
                    // On any Throwable the callback is notified and the executor is shut down,
                    // because no load will use it.
                    loadCallback.onFailed(failure);
                    threadPoolExecutor.shutdown();
                    return;
                }
        }
    }
}
