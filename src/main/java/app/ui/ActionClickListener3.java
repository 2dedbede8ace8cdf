/*
 * Each click runs the stored runnable, whatever the kind value or the clicked view.
 */
package app.ui;

public final class ActionClickListener3 implements android.view.View.OnClickListener {
    public final int kind;
    public final MainActionRunnable r;
    public ActionClickListener3(MainActionRunnable r, int kind) {
        this.kind = kind; this.r = r;
    }
    @Override public final void onClick(android.view.View v) { r.run(); }
}
