/* Stand-in for play-services' ConnectionResult: the error code of a connection attempt. */
package connection;

public final class ConnectionOutcome {
    public final int errorCode;

    public ConnectionOutcome(int errorCode) {
        this.errorCode = errorCode;
    }
}
