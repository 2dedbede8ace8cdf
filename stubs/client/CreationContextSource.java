/* Stand-in for datatransport's CreationContextFactory. */
package client;

public final class CreationContextSource {
}
