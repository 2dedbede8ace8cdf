/* Stand-in for play-services' GoogleApiManager: the owner of API connections. */
package lifecycle.callbacks;

public final class ConnectionManager {
}
