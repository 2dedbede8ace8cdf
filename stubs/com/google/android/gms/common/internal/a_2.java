/* Stand-in for play-services' BaseGmsClient (obfuscated name): its service version p, the
 * connection info u the service sent, and b(), whether the client is connecting. */
package com.google.android.gms.common.internal;

import api.ApiClient;
import telemetry.ConnectionDetails;

public class a_2 implements ApiClient {
    public int p;
    public volatile ConnectionDetails u;
    public volatile boolean connecting;

    public boolean b() {
        return connecting;
    }

    @Override
    public void disconnect(String reason) {
        u = null;
        connecting = false;
    }
}
