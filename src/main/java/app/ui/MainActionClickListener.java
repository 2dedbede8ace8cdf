/*
 * Each click runs the stored runnable, whatever the kind value or the clicked view.
 */
package app.ui;

public final class MainActionClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final MainActionRunnable action;
    public MainActionClickListener(MainActionRunnable action, int kind) {
        this.kind = kind;
        this.action = action;
    }
    @Override public final void onClick(android.view.View v) { action.run(); }
}
