/*
 * Gates the no-signal check for a measurement started at a fixed time: done and stopped end the
 * check, and feedSamples tests and sets these flags while holding the gate's lock.
 */
package app.analytics.model;

public final class SignalGate {
    public final long createdAt;
    public boolean pending;
    public boolean done;
    public boolean stopped;

    public SignalGate(long createdAtMs) {
        createdAt = createdAtMs;
    }

    // True once 3 s have passed while the gate is neither claimed nor stopped.
    public synchronized boolean shouldFire(long nowMs) {
        return !done && !stopped && nowMs - createdAt >= 3000L;
    }

    public synchronized boolean tryClaim() {
        if (done) return false;
        done = true;
        pending = false;
        return true;
    }

    // Ten minutes after creation.
    public boolean isExpired(long nowMs) {
        return nowMs - createdAt >= 600000L;
    }
}
