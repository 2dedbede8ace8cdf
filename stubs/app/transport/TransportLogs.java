/* Stand-in for datatransport's Logging class, whose name names the shared logger. */
package app.transport;

public final class TransportLogs {
}
