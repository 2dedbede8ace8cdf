/*
 * Checked exception that pairs an integer error code with a non-empty message. The constructor
 * that wraps a cause always assigns code 13.
 */
package app.error;

import com.google.android.gms.common.internal.Preconditions;

public final class CodedException extends Exception {
    public final int errorCode;

    public CodedException(int errorCode, String message) {
        super(message);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = errorCode;
    }

    public CodedException(String message, Exception cause) {
        super(message, cause);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = 13;
    }
}
