/* Stand-in for ML Kit's telemetry logging client (context, endpoint, model name, executor). */
package api;

import android.content.Context;

import vision.ModelName;

import java.util.concurrent.Executor;

public final class MlKitTransport {
    public static final String defaultEndpoint = "cct";
    public final Context context;
    public final String endpoint;
    public final ModelName modelName;
    public final Executor executor;

    public MlKitTransport(Context context, String endpoint, ModelName modelName, Executor executor) {
        this.context = context;
        this.endpoint = endpoint;
        this.modelName = modelName;
        this.executor = executor;
    }
}
