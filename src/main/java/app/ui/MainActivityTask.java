/*
 * Runnable that ends the intro on the holder's activity, passing false when kind is 0 and true for
 * any other kind. The holder's activity must be a MainActivity, or the cast throws when the task
 * runs.
 */
package app.ui;

import app.common.ActivityHolder;

import com.garlevo.mvp.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final ActivityHolder owner;

    public MainActivityTask(ActivityHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity.finishIntro((MainActivity) owner.activity, false);
                return;
            default:
                MainActivity.finishIntro((MainActivity) owner.activity, true);
                return;
        }
    }
}
