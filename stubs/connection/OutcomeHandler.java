/* Stand-in for play-services' ConnectionProgressReportCallbacks: told the outcome of a connection. */
package connection;

public interface OutcomeHandler {
    void handle(ConnectionOutcome outcome);
}
