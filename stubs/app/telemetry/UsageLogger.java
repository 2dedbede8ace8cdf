// Stands in for ML Kit's usage logger (zzuc): the app's name, version and installation id, and the
// transport that sends each built event. On ML Kit's background executor, log() builds a
// recognition's event with the tree's log task (ui.widget.TaskRunnable kind 1), and
// logImageConstruction() an input image's with vision-common's (TransportTaskRunnable kind 1); each
// task hands its event to the transport.
package app.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import api.MlKitTransport;
import app.analytics.model.ValidatedRequest;
import app.mlcontext.ComponentRegistry;
import app.shared.EventLogger;
import app.towel.TowelStore;
import app.transport.EventStoreHelper;
import app.transport2.TransportTaskRunnable;
import common.ExecutorHolder;
import reporting.EventDetails;
import support.LogRequest;
import ui.widget.TaskRunnable;
import vision.LogSourceName;

import java.util.Optional;
import java.util.UUID;

public final class UsageLogger extends EventLogger {
    private final String key;

    public UsageLogger(String key) {
        this.key = key;
        Context context = ComponentRegistry.getInstance().context;
        appName = context.getPackageName();
        try {
            appVersion = context.getPackageManager().getPackageInfo(appName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        idOverride = Optional.empty();
        // One random id per installation, kept in the app's preferences.
        SharedPreferences prefs = context.getSharedPreferences("usage_logging", Context.MODE_PRIVATE);
        idProvider = () -> {
            synchronized (prefs) {
                String id = prefs.getString("installation_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString("installation_id", id).apply();
                }
                return id;
            }
        };
        MlKitTransport transport = new MlKitTransport(context, MlKitTransport.defaultEndpoint, new LogSourceName("mlkit:vision"), ExecutorHolder.executor);
        consumer = transport::send;
    }

    public void log(EventDetails details) {
        ExecutorHolder.executor.execute(new TaskRunnable(this, new ValidatedRequest(new LogRequest(), 0), details, key));
    }

    public void logImageConstruction() {
        ExecutorHolder.executor.execute(new TransportTaskRunnable(this, new TowelStore(new EventStoreHelper(0)), key));
    }
}
