/*
 * Relays the outcome of text recognition onto the DryerEditScreen's main handler. Mode 0 carries
 * the recognized string to OcrResultRunnable; any other mode posts OcrFailureRunnable and discards
 * the exception. Both tasks carry the session and the token, so the posted code can tell whether
 * the result still applies.
 */
package app.ui;

import java.util.function.Consumer;

public final class ScanResultConsumer implements Consumer {
    public final int mode;
    public final DryerEditScreen owner;
    public final TextRecognizerHolder session;
    public final long token;

    public ScanResultConsumer(DryerEditScreen owner, TextRecognizerHolder session, long token, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.session = session;
        this.token = token;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object result) {
        switch (this.mode) {
            case 0:
                this.owner.mainHandler.post(new OcrResultRunnable(this.owner, this.session, this.token, (String) result));
                return;
            default:
                Exception exc = (Exception) result;
                this.owner.mainHandler.post(new OcrFailureRunnable(this.owner, this.session, this.token));
                return;
        }
    }
}
