/* Stand-in for play-services' method-invocation message (zace): the record with the telemetry
 * version, batch period and invocation limit, handed to GoogleApiManager's handler. */
package lifecycle.callbacks;

import telemetry.InvocationRecord;

public final class CloseButton {
    public final InvocationRecord record;
    public final int version;
    public final int batchPeriodMs;
    public final int maxInvocations;

    public CloseButton(InvocationRecord record, int version, int batchPeriodMs, int maxInvocations) {
        this.record = record;
        this.version = version;
        this.batchPeriodMs = batchPeriodMs;
        this.maxInvocations = maxInvocations;
    }
}
