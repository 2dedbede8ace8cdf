/* Stand-in for play-services' method-invocation message (zace): the record with the telemetry
 * version, batch period and invocation limit, handed to GoogleApiManager's handler. */
package lifecycle.callbacks;

import telemetry.InvocationRecord;

public final class InvocationMessage {
    public InvocationMessage(InvocationRecord record, int version, int batchPeriodMs, int maxInvocations) {
    }
}
