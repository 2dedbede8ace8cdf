/*
 * Two roles share the fields. Built with a manager, a key and timing values, onComplete turns a
 * finished call into an invocation record under limits from the root telemetry settings or a
 * per-connection config and sends it to the manager's handler. Built with a start time and a
 * snapshot, feedSamples measures each full 512-sample block, checks the service's SignalGate for
 * live audio, and steps a DetectionState machine that publishes run times and a status text.
 */
package app.analytics.model;

import app.ui.MeasurementSnapshot;
import app.ui.MeasurementTask;

import android.os.Handler;
import android.os.SystemClock;

import com.garlevo.mvp.MeasurementService;

import java.util.Locale;

import api.ApiClient;
import api.StatusException;

import lifecycle.callbacks.ApiConnection;
import lifecycle.callbacks.ApiKey;
import lifecycle.callbacks.ApiManager;
import lifecycle.callbacks.InvocationMessage;

import app.tasks.Task;
import app.tasks.OnCompleteListener;

import telemetry.ConnectionDetails;
import telemetry.InvocationRecord;
import telemetry.RootTelemetrySettings;
import telemetry.TelemetryConfig;
import telemetry.TelemetryConfigHolder;

public final class MicrophoneSampler implements OnCompleteListener {
    public final Object recorder;
    public final Object sink;
    public final long startTimeMs;
    /**
     * Counts processed 512-sample blocks in the sampler form; in the telemetry form it is logged
     * as the call start time and must be positive to enable timing.
     */
    public long frames;
    /**
     * Samples waiting in the buffer, 0 to 511 between calls; in the telemetry form it is the key
     * matched against the config lists and logged first.
     */
    public int bufferFill;

    public MicrophoneSampler(ApiManager recorder, int bufferFill, ApiKey sink,
                      long frames, long startTimeMs) {
        this.recorder = recorder;
        this.bufferFill = bufferFill;
        this.sink = sink;
        this.frames = frames;
        this.startTimeMs = startTimeMs;
    }

    public MicrophoneSampler(long startTimeMs, MeasurementSnapshot sink) {
        recorder = new short[512];
        this.startTimeMs = startTimeMs;
        this.sink = sink;
    }

    @Override
    public void onComplete(Task task) {
        // Nothing is sent when the manager declines telemetry, the root settings disable
        // invocation logging, or no connection exists for the key.
        if (!((ApiManager) recorder).shouldLogTelemetry()) return;
        RootTelemetrySettings settings = (RootTelemetrySettings) TelemetryConfigHolder.getInstance().config;
        if (settings != null && !settings.invocationLoggingEnabled) return;

        ApiConnection connection = (ApiConnection) ((ApiManager) recorder).connections.get((ApiKey) sink);
        if (connection == null) return;
        ApiClient api = connection.client;
        if (!(api instanceof com.google.android.gms.common.internal.GmsServiceClient)) return;
        com.google.android.gms.common.internal.GmsServiceClient clientApi =
                (com.google.android.gms.common.internal.GmsServiceClient)api;
        int clientVersion = clientApi.serviceVersion;

        int callEndErrorCode = -1;
        // Without root settings: timing only if frames is positive, version 0, limit 100 and
        // period 5000 ms.
        boolean loggingEnabled = frames > 0L;
        int version = 0;
        int maxInvocations = 100;
        int batchPeriodMs = 5000;

        if (settings != null) {
            loggingEnabled = loggingEnabled && settings.timingEnabled;
            batchPeriodMs = settings.batchPeriodMs;
            maxInvocations = settings.maxInvocations;
            version = settings.version;

            // When the client's connectionInfo is set and isConnecting() returns false, the record
            // is sent only if findMatchingConfig accepts the key, and that config's timing flag and
            // limit replace the root ones.
            if (clientApi.connectionInfo != null && !clientApi.isConnecting()) {
                TelemetryConfig fallbackConfig = findMatchingConfig(
                        connection, clientApi, bufferFill);
                if (fallbackConfig == null) return;
                loggingEnabled = frames > 0L && fallbackConfig.timingEnabled;
                maxInvocations = fallbackConfig.maxInvocations;
            }
        }

        int exceptionType;
        // Type 0 with error code 0 marks success and 100 cancellation; a StatusException supplies
        // the type from its status code and, when a connection result is set, that error code;
        // any other exception gives 101 with code -1.
        if (task.isSuccessful()) {
            exceptionType = 0;
            callEndErrorCode = 0;
        } else if (task.isCanceled()) {
            exceptionType = 100;
        } else {
            Exception exception = task.getException();
            if (exception instanceof StatusException) {
                StatusException statusException = (StatusException)exception;
                exceptionType = statusException.status.getStatusCode();
                if (statusException.status.getConnectionResult() != null) {
                    callEndErrorCode = statusException.status.getConnectionResult().getErrorCode();
                }
            } else {
                exceptionType = 101;
            }
        }

        long currentTs = 0L;
        long callStartTs = 0L;
        long callEndTs = -1L;
        // With timing off, start and wall time stay 0 and duration -1; otherwise the duration is
        // elapsedRealtime minus startTimeMs, narrowed to int.
        if (loggingEnabled) {
            callStartTs = frames;
            currentTs = System.currentTimeMillis();
            callEndTs = (int) (SystemClock.elapsedRealtime() - startTimeMs);
        }
        InvocationRecord clientCallInfo = new InvocationRecord(bufferFill, exceptionType, callEndErrorCode, callStartTs,
                currentTs, null, null, clientVersion, (int)callEndTs);

        InvocationMessage message = new InvocationMessage(clientCallInfo, version, batchPeriodMs, maxInvocations);

        final Handler handler = ((ApiManager) recorder).handler;
        // Message 18 carries the record with version, period and limit to the manager's handler,
        // which handles it on its own looper thread.
        handler.sendMessage(handler.obtainMessage(18, message));
    }

    /**
     * Copies samples into the buffer in chunks; each time it fills, the block is measured and the
     * buffer restarts, so leftovers carry into the next call.
     */
    public void feedSamples(short[] samples, int length) {
        if (length < 0 || samples.length - length < 0) throw new IllegalArgumentException();
        int offset = 0;
        while (length > 0) {
            // Example: with 500 buffered and length 30, 12 samples complete the block and the
            // remaining 18 start the next one.
            final int copied = Math.min(length, 512 - bufferFill);
            System.arraycopy(samples, offset, (short[]) recorder, bufferFill, copied);
            bufferFill += copied;
            offset += copied;
            length -= copied;
            if (bufferFill == 512) {
                double sumOfSquares = 0d;
                int zeroCrossings = 0;
                for (int j = 0; j < 512; j++) {
                    short[] buffer = (short[]) recorder;
                    // Dividing by 32768 scales samples into [-1, 1); a block of constant 16384
                    // gives RMS 0.5.
                    final double s = buffer[j] / 32768d;
                    sumOfSquares += s * s;
                    // A crossing is a sign change between neighbours, with zero counted as
                    // positive, and the rate divides by the 511 neighbour pairs.
                    if (j > 0 && (buffer[j - 1] < 0) != (buffer[j] < 0))
                        zeroCrossings += 1;
                }
                bufferFill = 0;
                MeasurementSnapshot measurementSnapshot = (MeasurementSnapshot) sink;
                double rms = Math.sqrt(sumOfSquares / 512d);
                double zeroCrossingRate = zeroCrossings / 511d;
                // Each 512-sample block at 8 kHz spans 64 ms.
                long sampleTimestampMs = startTimeMs + (frames += 1L) * 1000L * 512L / 8000L;
                MeasurementService service = measurementSnapshot.service;
                long[] values = measurementSnapshot.timestamps;
                DetectionState state = measurementSnapshot.result;
                boolean isActive = MeasurementService.running;
                // Detection runs only while values[1] is 0; once a run's end is stored there,
                // later blocks are measured but otherwise ignored.
                if (values[1] == 0L) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    SignalGate gate = service.session;
                    // Under the gate's lock, a claimed gate skips this block, three seconds
                    // without signal throws, a silent block before any signal is skipped, a silent
                    // block after one throws, and the first nonzero block sets stopped so later
                    // shouldFire calls return false.
                    synchronized (gate) {
                        if (gate.done) {
                            continue;
                        }
                        if (gate.shouldFire(elapsedRealtime)) {
                            throw new IllegalStateException("No microphone signal. Check Android Microphone access, close calls/voice recorder apps, then tap START again.");
                        }
                        if (rms == 0d) {
                            if (gate.stopped) {
                                throw new IllegalStateException("Microphone signal missing (exact-zero audio)");
                            }
                            continue;
                        }
                        gate.stopped = true;
                    }
                    if (rms == 0d) {
                        throw new IllegalStateException("Microphone signal missing (exact-zero audio)");
                    }
                    if (rms < 0d || zeroCrossingRate < 0d) {
                        throw new IllegalArgumentException("signal features must be nonnegative");
                    }
                    if (rms == 0d) {
                        state.silentBlocks += 1;
                        if (state.silentBlocks >= 16) {
                            state.signalLost = true;
                        }
                    } else {
                        state.silentBlocks = 0;
                    }
                    // A block is signal when RMS is at least 0.04 and at least 24 percent of
                    // neighbour pairs change sign, e.g. RMS 0.05 with 130 crossings, a rate of
                    // about 0.254.
                    boolean isSignal = rms >= 0.04d && zeroCrossingRate >= 0.24d;
                    int alertAction = 1;
                    long eventTimestamp = 0L;
                    // Idle (1) turns to running (2) after 5 noisy blocks, and back after 16 quiet ones.
                    if (state.phase == 1) {
                        if (isSignal) {
                            // The streak's first block supplies the start, so five noisy blocks
                            // stamped 192 to 448 ms after startTimeMs record 192 ms as the run
                            // start.
                            if (state.streak == 0) {
                                state.startTime = sampleTimestampMs;
                            }
                            state.streak += 1;
                            if (state.streak >= 5) {
                                state.runStart = state.startTime;
                                state.phase = 2;
                                state.streak = 0;
                                state.startTime = 0L;
                                alertAction = 2;
                            }
                        } else {
                            state.streak = 0;
                            state.startTime = 0L;
                        }
                    } else if (isSignal) {
                        state.streak = 0;
                        state.startTime = 0L;
                    } else {
                        if (state.streak == 0) state.startTime = sampleTimestampMs;
                        state.streak += 1;
                        if (state.streak >= 16) {
                            // The run's end is the first quiet block's time, which values[1]
                            // receives below and which stops further detection.
                            eventTimestamp = state.startTime;
                            long detectedAtMs = Math.max(0L, eventTimestamp - state.runStart);
                            state.phase = 1;
                            state.streak = 0;
                            state.startTime = 0L;
                            alertAction = 3;
                        }
                    }
                    int status = state.phase;
                    long runStart = state.runStart;
                    if (state.signalLost) service.stopReason = "Microphone signal missing";
                    // A start publishes runStart in values[0] and posts MeasurementTask 2 to the
                    // service handler; an end writes both times without posting.
                    if (alertAction == 2) {
                        values[0] = runStart;
                        service.handler.post(new MeasurementTask(service, 2));
                    }
                    if (alertAction == 3) {
                        values[0] = runStart;
                        values[1] = eventTimestamp;
                    }
                    if (status == 2) {
                        // Elapsed running time is shown with one decimal, so 3200 ms after the
                        // start reads 3.2 s; Locale.US keeps the decimal point.
                        MeasurementService.statusMessage = String.format(Locale.US, "Dryer running · %.1f s · dry until hands feel dry", (sampleTimestampMs - runStart) / 1000D);
                    }
                }
            }
        }
    }

    // Returns the config when the method key is allowed and the invocation budget is not used up.
    public static TelemetryConfig
        findMatchingConfig(ApiConnection connection, com.google.android.gms.common.internal.GmsServiceClient clientApi,
                int methodKey) {
        TelemetryConfig fallbackConfig = null;
        ConnectionDetails details = clientApi.connectionInfo;
        if (details != null) {
            fallbackConfig = details.telemetryConfig;
        }
        // A missing or disabled config gives null; an include list admits only listed keys,
        // otherwise an exclude list rejects listed keys, and with neither every key is admitted.
        if (fallbackConfig != null && fallbackConfig.enabled) {
            boolean admitted = false;
            if (fallbackConfig.includedMethods != null) {
                int i = 0;
                while (true) {
                    if (i >= fallbackConfig.includedMethods.length) {
                        break;
                    }
                    if (fallbackConfig.includedMethods[i] == methodKey) {
                        admitted = true;
                        break;
                    } else {
                        i++;
                    }
                }
            } else if (fallbackConfig.excludedMethods != null) {
                admitted = true;
                int i = 0;
                while (true) {
                    if (i >= fallbackConfig.excludedMethods.length) {
                        break;
                    }
                    if (fallbackConfig.excludedMethods[i] == methodKey) {
                        admitted = false;
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                admitted = true;
            }
            // An admitted key is still refused once the connection's callCount reaches
            // maxInvocations, e.g. 100 calls against a limit of 100.
            if (admitted &&
                    connection.callCount < fallbackConfig.maxInvocations) {
                return fallbackConfig;
            }
        }
        return null;
    }
}
