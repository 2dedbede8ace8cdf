/*
 * Runnable whose constructor chooses the job: mode 0 sets or clears the label screen's selected
 * choice and re-renders, and mode 1 opens a system chooser for a share intent, with a title worded
 * for email or for saving the ZIP.
 */
package app.ui;

import android.content.Intent;

import com.garlevo.mvp.MainActivity;

public final class ShareRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final boolean flag;
    public final Object payload;

    public ShareRunnable(MainActivity activity, Intent intent, boolean forEmail) {
        this.mode = 1;
        this.owner = activity;
        this.payload = intent;
        this.flag = forEmail;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DryerLabelScreen screen = (DryerLabelScreen) this.owner;
                screen.getClass();
                // clear true empties the selection; otherwise the given string becomes the
                // selected choice.
                screen.selectedChoice = this.flag ? "" : (String) this.payload;
                screen.render();
                return;
            default:
                Intent intent = (Intent) this.payload;
                boolean forEmail = this.flag;
                MainActivity activity = (MainActivity) this.owner;
                activity.getClass();
                try {
                    activity.startActivity(Intent.createChooser(intent, forEmail ? "Choose an email app; confirm sending yourself" : "Choose where to save or share the ZIP"));
                    return;
                } catch (Exception e) {
                    // If starting the chooser throws, for example when no activity can handle it,
                    // the message is shown and the exception goes no further.
                    activity.showMessage("Sharing unavailable: " + e.getMessage());
                    return;
                }
        }
    }

    public ShareRunnable(DryerLabelScreen screen, boolean clear, String choice) {
        this.mode = 0;
        this.owner = screen;
        this.flag = clear;
        this.payload = choice;
    }
}
