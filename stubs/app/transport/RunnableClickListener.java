/* Stand-in for datatransport's EncodedPayload: encoding plus bytes. */
package app.transport;

import encoding.EditableSpan;

public final class RunnableClickListener {
    public final EditableSpan encoding;
    public final byte[] bytes;

    public RunnableClickListener(EditableSpan encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
