/*
 * Files of the hand dryers kept on this device. A saved dryer is a record in the study store
 * (written through LayoutHelper) plus a folder <filesDir>/dryers/<id>/ holding thumbnail.jpg, the
 * kept label photo reference.jpg, and dryer.json with the model details as they were saved. Also
 * decodes and writes the photos used by the setup screen.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.ui.DryerLabelState;
import app.ui.LayoutHelper;

import com.garlevo.mvp.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONObject;

public final class DryerFiles {
    private DryerFiles() {
    }

    /** The default nickname of a new dryer, numbered after the dryers already stored. */
    public static String sourceKey(LayoutHelper holder) {
        synchronized (holder) {
            return "Dryer " + (((MeasurementStore) holder.store).getDryers().size() + 1);
        }
    }

    /**
     * Saves the draft as a new dryer: photos and metadata first, then the store record. The draft
     * lock is held across the last cancellation check and the store write, so dispose either stops
     * the save or finds it done. Any failure removes the new folder.
     */
    public static String saveDraft(MainActivity activity, LayoutHelper holder, DryerLabelState draft) throws Exception {
        draft.checkNotCancelled();
        String id = UUID.randomUUID().toString();
        File dir = new File(new File(activity.getFilesDir(), "dryers"), id);
        try {
            if (!dir.mkdirs()) throw new IOException("Cannot create dryer folder");
            if (draft.photoFile != null) Files.copy(draft.photoFile.toPath(), new File(dir, "thumbnail.jpg").toPath());
            draft.checkNotCancelled();
            if (draft.hasLabel && draft.labelFile != null) Files.copy(draft.labelFile.toPath(), new File(dir, "reference.jpg").toPath());
            // An empty nickname takes the default; a blank one goes on to the store, which refuses it.
            String nickname = draft.title.isEmpty() ? draft.sourceKey : draft.title;
            JSONObject metadata = new JSONObject()
                .put("manufacturer", draft.manufacturer)
                .put("model", draft.model)
                .put("confirmed", draft.confirmed);
            Files.write(new File(dir, "dryer.json").toPath(), metadata.toString().getBytes(StandardCharsets.UTF_8));
            synchronized (draft) {
                draft.checkNotCancelled();
                synchronized (holder) {
                    ((MeasurementStore) holder.store).addDryer(id, nickname, draft.manufacturer, draft.model, 0, "UNKNOWN", 1);
                    try {
                        holder.save();
                    } catch (IOException e) {
                        // The record may or may not have reached the file.
                        draft.state = 5;
                        throw e;
                    }
                }
                draft.state = 3;
                draft.status = "Saved " + nickname.trim() + ".";
                return draft.status;
            }
        } catch (Exception e) {
            deleteTree(dir);
            throw e;
        }
    }

    /** Changes the nickname, manufacturer and model of a saved dryer. */
    public static void saveDryer(MainActivity activity, LayoutHelper holder, String id, String nickname, String manufacturer, String model) throws IOException {
        synchronized (holder) {
            MeasurementStore store = (MeasurementStore) holder.store;
            PhysicalDryer dryer = store.requireDryer(id);
            store.addDryer(id, nickname, manufacturer, model, dryer.watts, dryer.basis, dryer.revision);
            holder.save();
        }
    }

    public static File dryerDirectory(Context context, String id) {
        File dir = new File(new File(context.getFilesDir(), "dryers"), id);
        return dir.isDirectory() ? dir : null;
    }

    /** The saved metadata of a dryer, or null when none was saved or it cannot be read. */
    public static JSONObject readMetadata(Context context, String id) {
        File dir = dryerDirectory(context, id);
        if (dir == null) return null;
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(dir, "dryer.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes a photo with its longest side at most maxSide; never returns null. */
    public static Bitmap loadBitmap(File file, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Cannot read this photo");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) throw new IOException("Cannot read this photo");
        return bitmap;
    }

    public static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Cannot write photo");
        }
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        file.delete();
    }
}
