/* Stand-in for play-services' Api.Client: a client that can be disconnected with a reason. */
package api;

public interface ApiClient {
    void disconnect(String reason);
}
