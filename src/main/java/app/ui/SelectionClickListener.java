/*
 * Dialog click handler that ignores which item was picked and records a count for bid. It reads
 * the value in the shared slot sc[0] at click time, so writes made after construction are seen.
 */
package app.ui;

public final class SelectionClickListener implements android.content.DialogInterface.OnClickListener {
    public final app.transport.EventStoreHelper host;
    public final String bid;
    public final String[] sc;
    public final MainActionRunnable onPicked;

    public SelectionClickListener(app.transport.EventStoreHelper host, String bid, String[] sc, MainActionRunnable onPicked) {
        this.host = host;
        this.bid = bid;
        this.sc = sc;
        this.onPicked = onPicked;
    }

    @Override public final void onClick(android.content.DialogInterface d, int which) {
        host.recordCount(bid, sc[0], 0, onPicked);
    }
}
