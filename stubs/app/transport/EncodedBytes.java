/* Stand-in for datatransport's EncodedPayload: encoding plus bytes. */
package app.transport;

import encoding.Encoding;

public final class EncodedBytes {
    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedBytes(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
