/* Stand-in for play-services' GoogleApiManager: its connections by key, its handler, and whether
 * method invocations are logged (not when the root telemetry settings turn that off). */
package lifecycle.callbacks;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import telemetry.RootTelemetrySettings;
import telemetry.TelemetryConfigHolder;

public final class ApiManager {
    public final Map<ApiKey, ApiConnection> connections = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean shouldLogTelemetry() {
        RootTelemetrySettings settings = (RootTelemetrySettings) TelemetryConfigHolder.getInstance().config;
        return settings == null || settings.invocationLoggingEnabled;
    }
}
