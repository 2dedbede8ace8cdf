/* Stand-in for play-services' BaseGmsClient: its service version, the connection info the service
 * sent, and isConnecting(), whether the client is connecting. */
package com.google.android.gms.common.internal;

import api.ApiClient;
import telemetry.ConnectionDetails;

public class GmsServiceClient implements ApiClient {
    public int serviceVersion;
    public volatile ConnectionDetails connectionInfo;
    public volatile boolean connecting;

    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public void disconnect(String reason) {
        connectionInfo = null;
        connecting = false;
    }
}
