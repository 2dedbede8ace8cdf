/* Stand-in for ML Kit's telemetry logging client (context, endpoint, model name, executor). */
package api;

import android.content.Context;

import vision.ModelName;

import java.util.concurrent.Executor;

public final class MlKitTransport {
    public static final String defaultEndpoint = "cct";

    public MlKitTransport(Context context, String endpoint, ModelName modelName, Executor executor) {
    }
}
