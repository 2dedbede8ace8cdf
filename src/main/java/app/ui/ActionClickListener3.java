/*
 * Each click runs the stored runnable, whatever the kind value or the clicked view.
 */
package app.ui;

public final class ActionClickListener3 implements android.view.View.OnClickListener {
    public final int kind;
    public final MainActionRunnable action;
    public ActionClickListener3(MainActionRunnable action, int kind) {
        this.kind = kind;
        this.action = action;
    }
    @Override public final void onClick(android.view.View v) { action.run(); }
}
