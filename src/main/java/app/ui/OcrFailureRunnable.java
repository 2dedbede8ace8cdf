/*
 * Posted to the screen's main handler after text recognition fails. It acts only if the screen is
 * not cancelled and the same session and draft token are still current. In that case it closes the
 * session, shows a manual-entry hint and refreshes the buttons.
 */
package app.ui;

public final class OcrFailureRunnable implements Runnable {
    public final DryerEditScreen owner;
    public final TextRecognizerHolder session;
    public final long token;

    public OcrFailureRunnable(DryerEditScreen owner, TextRecognizerHolder session, long token) {
        this.owner = owner;
        this.session = session;
        this.token = token;
    }

    @Override
    public final void run() {
        if (!owner.cancelled && owner.session == session && owner.draft.isCurrent(token)) {
            owner.closeSession();
            owner.statusText.setText("Text recognition unavailable. Try a clearer photo or enter details manually.");
            owner.updateButtons();
        }
    }
}
