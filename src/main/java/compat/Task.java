/*
 * Goes foreground from API 29 on with the notification under id 40, the id the measurement
 * updates, typed as microphone use where the platform has that type (API 30 on).
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class Task {
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(40, notification, Build.VERSION.SDK_INT >= 30 ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
