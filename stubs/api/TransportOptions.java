/* Stand-in for ML Kit's logging transport options. */
package api;

public final class TransportOptions {
}
