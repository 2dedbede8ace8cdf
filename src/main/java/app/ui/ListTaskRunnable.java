/*
 * Runnable that, when run, passes the stored list to the owner's showTowelSpotPicker; kind 0 and
 * every other kind make the same call.
 */
package app.ui;

import java.util.ArrayList;

public final class ListTaskRunnable implements Runnable {
    public final int kind;
    public final HistoryController owner;
    public final ArrayList items;

    /**
     * The list is kept by reference, so changes made to it before run() reach the picker.
     */
    public ListTaskRunnable(HistoryController owner, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                owner.showTowelSpotPicker(items);
                return;
            }
            default: {
                owner.showTowelSpotPicker(items);
                return;
            }
        }
    }
}
