/*
 * Sets the shared one-slot mode to DIRECT for kind 0 and to FLICK for any other kind, then runs
 * the stored task, which can read the new value.
 */
package app.ui;

public final class DirectFlickClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final String[] heldMode;
    public final BackgroundTaskRunnable playDry;
    public DirectFlickClickListener(String[] heldMode, BackgroundTaskRunnable playDry, int kind) {
        this.kind = kind;
        this.heldMode = heldMode;
        this.playDry = playDry;
    }
    @Override public final void onClick(android.view.View v) {
        if (kind == 0) {
            this.heldMode[0] = "DIRECT";
            this.playDry.run();
        } else {
            this.heldMode[0] = "FLICK";
            this.playDry.run();
        }
    }
}
