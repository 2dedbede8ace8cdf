/*
 * Serves three button roles through generic Object fields whose meaning depends on mode. Mode 0
 * submits the crop dialog, mode 1 increments a sheet counter, and other modes save a towel count.
 * Callers must supply the fields in the order each mode casts them, or the click fails with a
 * ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;

import app.transport.EventStoreHelper;

public final class ClickActionListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Object target, view, dialog, flags, data;

    public ClickActionListener(Object target, Object view, Object dialog, Object flags, Object data, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.dialog = dialog;
        this.flags = flags;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DryerEditScreen host = (DryerEditScreen) this.target;
                BitmapPreviewView crop = (BitmapPreviewView) this.view;
                // Crop parameters are read at click time, so later slider moves do not affect the
                // task already started.
                float zoom = crop.zoom;
                float offsetX = crop.offsetX;
                float offsetY = crop.offsetY;
                AlertDialog dialog = (AlertDialog) this.dialog;
                // Disabling the button blocks a second submission while the crop runs, and setting
                // flags[0] keeps the dismiss listener from recycling the source bitmap.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                boolean[] flags = (boolean[]) this.flags;
                flags[0] = true;
                Bitmap src = (Bitmap) this.data;
                host.runAsync(
                        new ImageCropCallable(host, src, zoom, offsetX, offsetY),
                        new ScanCompleteConsumer(host, flags, dialog, src),
                        new MeasurementActionConsumer(host, 2));
                break;
            case 1:
                int[] state = (int[]) this.target;
                // The counter stops at 30; a tap at the limit changes nothing.
                if (state[0] < 30) {
                    state[0]++;
                    ((TextView) this.view).setEnabled(true);
                    ((SheetIconView) this.dialog).setValue(state[0]);
                    ((TextView) this.flags).setText(state[0] == 1 ? "sheet" : "sheets");
                    ((TextView) this.data).animate().scaleX(0.94f).scaleY(0.94f).setDuration(80L)
                            .withEndAction(new PostedTask(2, ((TextView) this.data))).start();
                }
                break;
            default:
                // In this mode target is the helper, view the count, dialog the spot id, flags the
                // guided value and data the follow-up action.
                EventStoreHelper helper = (EventStoreHelper) this.target;
                int[] count = (int[]) this.view;
                String[] guided = (String[]) this.flags;
                MainActionRunnable afterRecord = (MainActionRunnable) this.data;
                String spotId = (String) this.dialog;
                // A zero count needs confirmation: Keep counting just closes the prompt, while
                // Save records through SelectionClickListener.
                if (count[0] == 0) {
                    new AlertDialog.Builder((MainActivity) helper.context)
                            .setTitle("Save 0 sheets?")
                            .setMessage("Use this if you dried without paper towels.")
                            .setNegativeButton("Keep counting", null)
                            .setPositiveButton("Save", new SelectionClickListener(helper, spotId, guided, afterRecord))
                            .show();
                } else {
                    helper.recordCount(spotId, guided[0], count[0], afterRecord);
                }
                break;
        }
    }
}
