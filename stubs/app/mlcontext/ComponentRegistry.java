// Stands in for ML Kit's MlKitContext, the registry recognizer components are taken from, with the
// application context that MlKitInitProvider hands it at process start.
package app.mlcontext;

import android.content.Context;

import app.recognition.RecognizerFactory;

import java.util.HashMap;

public final class ComponentRegistry {
    private static ComponentRegistry instance;
    private final HashMap<Class<?>, Object> components = new HashMap<>();
    public Context context;

    public static synchronized void initialize(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
            instance.components.put(RecognizerFactory.class, new RecognizerFactory());
        }
        return instance;
    }

    public synchronized Object get(Class<?> type) {
        return components.get(type);
    }
}
