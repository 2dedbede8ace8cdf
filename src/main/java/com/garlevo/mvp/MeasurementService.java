/*
 * Foreground service that runs one microphone measurement at a time and records it in the shared
 * LayoutHelper store. onStartCommand resets the static status fields, goes foreground, prepares
 * the measurement record, takes a wake lock, and starts the timeout tick and a recording thread.
 * writeSamples later saves the result, stopRecording ends recording early, and finishSession
 * clears the running state, vibrates, notifies and stops the service. The static volatile fields
 * are the state other components read, and the SignalGate in session is the lock and token shared
 * by the stop and save paths.
 */
package com.garlevo.mvp;

import androidx.core.app.ServiceCompat;

import app.transport.TaskRunnable;

import app.ui.MeasurementTask;
import app.ui.MicSilenceCallback;
import app.ui.LayoutHelper;

import app.analytics.model.SignalGate;
import app.analytics.model.SessionRecord;
import app.analytics.model.MeasurementStore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.io.IOException;

public final class MeasurementService extends Service {
    public static volatile boolean running;
    public static volatile String statusMessage = "";
    public static volatile String savedId = "";
    public static volatile long startTime;
    public static volatile long startCount;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LayoutHelper dataStore;
    public AudioManager audioManager;
    public MicSilenceCallback silenceCallback;
    public PowerManager.WakeLock wakeLock;
    public volatile AudioRecord recorder;
    public volatile SignalGate session;
    public volatile String stopReason = "";
    public String measurementId = "";
    public String sourceName = "unknown";
    public SessionRecord measurement;
    public final TaskRunnable timeoutTask = new TaskRunnable(3, this);
    @Override public final IBinder onBind(Intent intent) { return null; }
    @Override public final void onCreate() {
        super.onCreate();
        NotificationManager n = getSystemService(NotificationManager.class);
        n.createNotificationChannel(new NotificationChannel("measurement", "Measurement in progress", NotificationManager.IMPORTANCE_LOW));
        n.createNotificationChannel(new NotificationChannel("results", "Measurement results", NotificationManager.IMPORTANCE_DEFAULT));
        dataStore = LayoutHelper.getInstance(this);
        audioManager = getSystemService(AudioManager.class);
    }
    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no measurement details, so the service stops. Every branch returns
        // START_NOT_STICKY, so the system does not recreate the service after killing it.
        startCount++;
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The STOP action from the ongoing notification arrives here. The service stops itself
        // only when no measurement is marked running; otherwise it stays up after the recorder is
        // stopped.
        if ("org.flickdry.save.CANCEL".equals(intent.getAction())) {
            stopRecording("Stopped by you");
            if (!running) stopSelf();
            return START_NOT_STICKY;
        }
        // A second start while a measurement runs is ignored instead of replacing the current one.
        if (running) return START_NOT_STICKY;
        // Every shared field is reset before anything can fail, so even a failed start leaves a
        // fresh status message and a new session keyed to the elapsed-realtime clock.
        running = true;
        stopReason = "";
        savedId = "";
        measurementId = "";
        sourceName = "unknown";
        measurement = null;
        statusMessage = "Preparing microphone \u2014 wait for the ready vibration";
        startTime = SystemClock.elapsedRealtime();
        session = new SignalGate(startTime);
        // From API 29 ServiceCompat enters the foreground state typed as microphone use where the
        // platform has that type (API 30 on); older versions use notification id 40 directly.
        try {
            Notification notice = buildNotification(false, false, "", statusMessage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceCompat.startForeground(this, 40, notice, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
            else startForeground(40, notice);
            // Under the dataStore lock the store is copied by serializing and parsing its value.
            // The measurement is started in the copy only to obtain its record, and the copy is
            // not assigned back, so nothing is persisted until writeSamples rebuilds the entry.
            // Missing extras default to empty strings, and the phone name defaults to manufacturer
            // plus model. A non-empty errorMessage aborts the start through the catch block.
            synchronized (dataStore) {
                MeasurementStore next = MeasurementStore.parse(((MeasurementStore) dataStore.store).serialize());
                String id = next.startMeasurement(intent.getStringExtra("dryer") == null ? "" : intent.getStringExtra("dryer"), intent.getStringExtra("set") == null ? "" : intent.getStringExtra("set"), intent.getStringExtra("suggested") == null ? "" : intent.getStringExtra("suggested"), System.currentTimeMillis(), intent.getStringExtra("phone") == null ? Build.MANUFACTURER + " " + Build.MODEL : intent.getStringExtra("phone"));
                measurement = next.getMeasurement(id);
                if (!((String) dataStore.errorMessage).isEmpty()) throw new IllegalStateException((String) dataStore.errorMessage);
            }
            // The wake lock is acquired with a timeout, so the system releases it even if no path
            // here does.
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "flickdry:measurement");
            wakeLock.acquire(605000L);
            // Posting the timeout tick and starting the recording thread come last, so any earlier
            // failure lands in the catch. The catch releases a held wake lock, removes the tick,
            // clears running and calls tryClaim on the session, then leaves the foreground and
            // stops.
            handler.post(timeoutTask);
            new Thread(new MeasurementTask(this, 0), "flick-dryer-microphone").start();
        } catch (Exception e) {
            statusMessage = "Could not start: " + e.getMessage();
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
            handler.removeCallbacks(timeoutTask);
            running = false;
            session.tryClaim();
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        return START_NOT_STICKY;
    }
    /**
     * Stopping recording before removing the tick means destruction also records a stop reason if
     * the session was still open.
     */
    @Override public final void onDestroy() {
        stopRecording("Measurement service stopped");
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }
    // Saves the finished measurement unless the session was already closed, stopped or expired.
    public final boolean writeSamples(boolean valid, long[] times) throws IOException {
        // Under the session lock, the result counts only if the gate is not done, no stop reason
        // was recorded and the session has not expired; tryClaim is called whatever the outcome.
        synchronized (session) {
            boolean live;
            synchronized (session) { live = !session.done; }
            if (!live || !stopReason.isEmpty() || session.isExpired(
                    SystemClock.elapsedRealtime())) valid = false;
            session.tryClaim();
        }
        // Saving is copy-on-write. The entry is rebuilt in a fresh copy from the fields kept at
        // start, completed with times[0], times[1] and sourceName, then swapped in. If save
        // throws, the previous value is restored and the exception rethrown, so memory matches
        // storage. times needs at least two elements.
        if (!valid) return false;
        synchronized (dataStore) {
            MeasurementStore next = MeasurementStore.parse(((MeasurementStore) dataStore.store).serialize());
            String id = next.startMeasurement(measurement.dryerId, measurement.comparisonId, measurement.suggestion, measurement.createdAt,
                    measurement.phone);
            next.completeMeasurement(id, times[0], times[1], sourceName);
            MeasurementStore previous = (MeasurementStore) dataStore.store;
            dataStore.store = next;
            try {
                dataStore.save();
            } catch (Exception e) {
                dataStore.store = previous;
                throw e;
            }
            measurementId = id;
        }
        return true;
    }
    /**
     * Returns at once when no session exists. The reason is recorded only when tryClaim on the
     * current session returns true. The recorder is then stopped outside the lock, and any
     * exception from stop is ignored.
     */
    public final void stopRecording(String reason) {
        SignalGate token = session;
        if (token == null) return;
        synchronized (token) {
            if (!token.tryClaim()) return;
            stopReason = reason;
        }
        AudioRecord active = recorder;
        if (active != null) try {
            active.stop();
        } catch (Exception ignored) {
        }
    }
    /**
     * Static and handed the service explicitly. savedId gets the measurement id only when ok, so
     * readers see an empty id after a failed run.
     */
    public static void finishSession(MeasurementService service, boolean ok, String message, boolean correct) {
        service.handler.removeCallbacks(service.timeoutTask);
        running = false;
        savedId = ok ? service.measurementId : "";
        statusMessage = message;
        service.stopForeground(STOP_FOREGROUND_REMOVE);
        // Waveforms of alternating off and on durations in milliseconds: a short one when correct,
        // a longer one otherwise. The -1 below plays the waveform once without repeating.
        long[] pattern = correct ? new long[] { 0, 160, 100, 160 } : new long[] { 0, 500, 150, 100, 150, 100 };
        // The results notification uses the hash of the measurement id as its id, so each saved
        // measurement keeps its own notification instead of replacing the last one, unless two
        // hashes collide.
        Vibrator vibrator = (Vibrator) service.getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        if (ok) service.getSystemService(NotificationManager.class).notify(service.measurementId.hashCode(), service.buildNotification(true, correct, service.measurementId, message));
        service.stopSelf();
    }
    public final Notification buildNotification(boolean done, boolean ok, String id, String text) {
        // A finished notification opens MainActivity with the review action, a per-measurement
        // data URI and the id extra. CLEAR_TOP together with SINGLE_TOP lets an existing activity
        // instance receive it.
        Intent contentIntent = done ? new Intent(this, MainActivity.class).setAction("org.flickdry.save.REVIEW")
                .setData(Uri.parse("flickdry://measurement/" + id)).putExtra("measurement_id", id)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) : new Intent(this, MainActivity.class);
        // When done, the request code is the id hash, so PendingIntents for different measurements
        // don't overwrite each other's extras under FLAG_UPDATE_CURRENT; the ongoing notification
        // always reuses 0.
        PendingIntent content = PendingIntent.getActivity(this, done ? id.hashCode() : 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this, done ? "results" : "measurement").setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(done ? (ok ? "Measurement saved \u00b7 review result" : "Measurement incomplete") : "Flick-dry \u00b7 measuring").setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text)).setContentIntent(content)
                .setOngoing(!done).setAutoCancel(done).setVisibility(Notification.VISIBILITY_PRIVATE);
        // Only the ongoing notification gets a STOP action, which sends the CANCEL action back to
        // this service's onStartCommand.
        if (!done) {
            PendingIntent cancelIntent = PendingIntent.getService(this, 1, new Intent(this, MeasurementService.class)
                        .setAction("org.flickdry.save.CANCEL"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new Notification.Action.Builder(null, "STOP", cancelIntent).build());
        }
        return builder.build();
    }
}
