/* Stand-in for play-services' ConnectionResult: the outcome of a connection attempt. */
package connection;

public final class ConnectionOutcome {
    public ConnectionOutcome(int errorCode) {
    }
}
