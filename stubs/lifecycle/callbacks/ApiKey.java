/* Stand-in for play-services' ApiKey: the key under which GoogleApiManager keeps a connection. */
package lifecycle.callbacks;

public final class ApiKey {
}
