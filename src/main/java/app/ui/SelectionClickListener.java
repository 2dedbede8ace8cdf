/*
 * Dialog click handler that ignores which item was picked and records a count for spotId. It reads
 * the value in the shared slot guided[0] at click time, so writes made after construction are seen.
 */
package app.ui;

public final class SelectionClickListener implements android.content.DialogInterface.OnClickListener {
    public final app.transport.EventStoreHelper host;
    public final String spotId;
    public final String[] guided;
    public final MainActionRunnable onPicked;

    public SelectionClickListener(app.transport.EventStoreHelper host, String spotId, String[] guided, MainActionRunnable onPicked) {
        this.host = host;
        this.spotId = spotId;
        this.guided = guided;
        this.onPicked = onPicked;
    }

    @Override public final void onClick(android.content.DialogInterface dialog, int which) {
        host.recordCount(spotId, guided[0], 0, onPicked);
    }
}
