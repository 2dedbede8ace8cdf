/*
 * Runs one step of a microphone measurement for MeasurementService; the step depends on phase:
 * phase 0 records and evaluates a run, phase 1 announces that the signal gate has armed, and any
 * other phase refreshes the dryer notification. Phase 0 opens an 8 kHz mono 16-bit AudioRecord and
 * shares it and a recording callback through service fields. It then reads 512-sample buffers into
 * a MicrophoneSampler until service.stopReason becomes non-empty, the session expires or
 * eventMillis[1] is set. Every exit passes through the finally block, which saves the result,
 * releases everything and posts finishSession back to the handler.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.analytics.model.DetectionState;
import app.analytics.model.MicrophoneSampler;
import app.analytics.model.SignalGate;

import com.garlevo.mvp.MeasurementService;

/**
 * Work posted by MeasurementService: phase 0 captures and evaluates one run from the
 * built-in microphone, phase 1 signals that the gate is armed, any other phase
 * refreshes the dryer notification.
 */
public final class MeasurementTask implements Runnable {

    public final int phase;
    public final MeasurementService service;

    public MeasurementTask(MeasurementService service, int phase) {
        this.phase = phase;
        this.service = service;
    }


    @Override public void run() {
        switch (phase) {
            case 0: {
                // Held locally so that the finally block can stop and release the recorder
                // wherever the try block fails, even after service.recorder has been cleared.
                AudioRecord localRecorder = null;
                // Stays empty unless writeSamples throws; a non-empty value replaces every other
                // result message.
                String stoppedMessage = "";
                // Remains false on any exception, so writeSamples is told the run did not
                // complete.
                boolean completed = false;
                // Passed to MeasurementSnapshot; this method writes neither slot and reads index 1
                // becoming non-zero as the end of the run, and completion needs index 1 to be
                // greater than index 0.
                long[] eventMillis = new long[] {0L, 0L};
                try {
                    // getMinBufferSize returns a negative error code for an unsupported format,
                    // which the check below rejects; for example, a minimum of 1280 bytes is
                    // raised to 4096.
                    int minimum = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    if (minimum <= 0) throw new IllegalStateException("Microphone format unavailable");
                    localRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minimum, 4096));
                    service.recorder = localRecorder;
                    if (localRecorder.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("Microphone initialization failed");
                    for (AudioDeviceInfo device : service.audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                        // A preferred device is only a request, so the route is checked again on
                        // every buffer below.
                        if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) { localRecorder.setPreferredDevice(device); break; }
                    }
                    int audioSession = localRecorder.getAudioSessionId();
                    // The callback is registered only on Android 10 and later and runs on
                    // service.handler; the finally block unregisters it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        service.silenceCallback = new MicSilenceCallback(service, audioSession);
                        service.audioManager.registerAudioRecordingCallback(service.silenceCallback, service.handler);
                    }
                    // A stop requested during setup, for example by the callback just registered,
                    // aborts before recording starts.
                    if (!service.stopReason.isEmpty()) throw new IllegalStateException(service.stopReason);
                    localRecorder.startRecording();
                    if (localRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException("Microphone did not start");
                    DetectionState detectionState = new DetectionState();
                    detectionState.phase = 1;
                    // The wall-clock time gives the sampler its timestamps, and elapsedRealtime
                    // measures stalls without being affected by clock changes.
                    long sampleMillis = System.currentTimeMillis(), runMillis = SystemClock.elapsedRealtime();
                    long[] sampleCount = new long[] {0L};
                    MicrophoneSampler sampler = new MicrophoneSampler(sampleMillis, new MeasurementSnapshot(service, eventMillis, detectionState));
                    short[] buffer = new short[512];
                    int lastRoute = -1;
                    while (service.stopReason.isEmpty()) {
                        if (eventMillis[1] != 0) break;
                        if (service.session.isExpired(SystemClock.elapsedRealtime())) {
                            service.stopReason = "Ten-minute total limit reached";
                            break;
                        }
                        // This call blocks for up to 512 samples, which is 64 ms of audio at 8000
                        // Hz; zero or a negative error code is treated as fatal.
                        int read = localRecorder.read(buffer, 0, buffer.length);
                        if (read <= 0) throw new IllegalStateException("Microphone read interrupted");
                        // Checked again because a stop can arrive while read is blocked.
                        if (!service.stopReason.isEmpty()) break;
                        if (localRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException("Recording stopped unexpectedly");
                        AudioDeviceInfo routeDevice = localRecorder.getRoutedDevice();
                        if (routeDevice == null) throw new IllegalStateException("Actual microphone route unavailable");
                        // After the first buffer, any change of device id ends the run.
                        if (lastRoute >= 0) {
                            if (lastRoute != routeDevice.getId()) throw new IllegalStateException("Microphone route changed");
                        } else {
                            // The first routed buffer fixes the route and must come from the built-in microphone
                            lastRoute = routeDevice.getId();
                            service.sourceName = (routeDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC ? "Built-in microphone" : "External microphone type " + routeDevice.getType()) + " · " + routeDevice.getProductName();
                            if (routeDevice.getType() != AudioDeviceInfo.TYPE_BUILTIN_MIC) throw new IllegalStateException("Built-in microphone unavailable; disconnect external audio and retry");
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AudioRecordingConfiguration configuration = localRecorder.getActiveRecordingConfiguration();
                            if (configuration != null && configuration.isClientSilenced()) throw new IllegalStateException("Android silenced the microphone");
                        }
                        sampleCount[0] += read;
                        // The stall check compares audio time with real time; for example, 16000
                        // samples give 2000 ms, so 4500 ms elapsed since runMillis is a lag of
                        // 2500 ms, above 2000, and the run ends. Start-up latency after
                        // startRecording counts towards the lag.
                        long actualElapsed = sampleCount[0] * 1000L / 8000L;
                        if (SystemClock.elapsedRealtime() - runMillis - actualElapsed > 2000) throw new IllegalStateException("Audio delivery interrupted");
                        sampler.feedSamples(buffer, read);
                        boolean ready;
                        SignalGate gate = service.session;
                        // pending and done are read under the gate's lock, as the gate also arms
                        // and closes from other code.
                        synchronized (gate) {
                            ready = gate.pending && !gate.done;
                        }
                        // Arm the gate on the first non-silent buffer
                        if (!ready && service.stopReason.isEmpty()) for (int index = 0; index < read; index++) if (buffer[index] != 0) {
                            SignalGate armingGate = service.session;
                            synchronized (armingGate) {
                                if (!armingGate.done) armingGate.pending = true;
                            }
                            MeasurementService.statusMessage = "Ready ✓ Press the power button to lock manually. Pocket the phone with its microphone toward the opening, unobstructed.";
                            service.handler.post(new MeasurementTask(service, 1));
                            break;
                        }
                    }
                    // A run completes only with no stop reason, the session still within its limit
                    // and an end time after the start time.
                    completed = service.stopReason.isEmpty() && !service.session.isExpired(SystemClock.elapsedRealtime()) && eventMillis[1] > eventMillis[0];
                    // Any other ending that has no reason yet, such as an end time not after its
                    // start, is reported as the time limit.
                    if (!completed && service.stopReason.isEmpty()) service.stopReason = "Ten-minute total limit reached";
                } catch (Exception exception) {
                    // An exception's message is used only when no reason exists yet, so an earlier
                    // reason such as the time limit or silencing is kept.
                    if (service.stopReason.isEmpty()) service.stopReason = exception.getMessage() == null ? "Microphone interrupted" : exception.getMessage();
                } finally {
                    boolean saved;
                    try {
                        // Saving happens first, while the recorder still exists; a failure becomes
                        // the message shown to the user instead of escaping the finally block.
                        saved = service.writeSamples(completed, eventMillis);
                    } catch (Exception writeException) {
                        stoppedMessage = "Could not save result: " + writeException.getMessage();
                        saved = false;
                    }
                    MicSilenceCallback writer = service.silenceCallback;
                    if (writer != null) {
                        // Each release step is wrapped separately so that one failure cannot skip
                        // the steps after it.
                        try { service.audioManager.unregisterAudioRecordingCallback(writer); } catch (Exception ignored) {}
                        service.silenceCallback = null;
                    }
                    if (localRecorder != null) {
                        try { localRecorder.stop(); } catch (Exception ignored) {}
                        try { localRecorder.release(); } catch (Exception ignored) {}
                    }
                    service.recorder = null;
                    PowerManager.WakeLock wakeLock = service.wakeLock;
                    if (wakeLock != null && wakeLock.isHeld()) {
                        try { wakeLock.release(); } catch (Exception ignored) {}
                    }
                    // Priority order: a save error comes first, then the success text if saved,
                    // and otherwise the stop reason after a prefix.
                    String result = stoppedMessage.isEmpty() ? saved ? "One run saved. Tap to review classification, dryer and times." : "No completed run saved. " + service.stopReason : stoppedMessage;
                    service.session.tryClaim();
                    // saved is assigned more than once, so a single-assignment copy is made for
                    // the lambda to capture.
                    boolean savedResult = saved;
                    // finishSession runs on the handler thread, after all resources have been
                    // released here.
                    service.handler.post(() -> MeasurementService.finishSession(service, savedResult, result, savedResult));
                }
                return;
            }
            case 1: {
                if (service.session != null) {
                    boolean ready;
                    SignalGate gate = service.session;
                    synchronized (gate) {
                        // The check is repeated because the gate may have closed between posting
                        // this task and running it.
                        ready = gate.pending && !gate.done;
                    }
                    if (ready) {
                        // Waveform timings: 0 ms delay, then one 180 ms pulse; -1 means it does
                        // not repeat.
                        long[] droplet = {0, 180};
                        Vibrator vibrator = (Vibrator)service.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createWaveform(droplet, -1));
                        Notification note = service.buildNotification(false, false, "", MeasurementService.statusMessage);
                        // Uses notification id 40, the same as the default branch, so both
                        // branches update the same notification.
                        service.getSystemService(NotificationManager.class).notify(40, note);
                    }
                }
                return;
            }
            default: {
                // Guarded by the running flag so that a task that runs after stopping does not
                // show the dryer text again.
                if (MeasurementService.running) {
                    Notification note = service.buildNotification(false, false, "", "Dryer running · dry until hands feel dry. Timing ends on its own when the dryer stops.");
                    service.getSystemService(NotificationManager.class).notify(40, note);
                }
                return;
            }
        }
    }
}
