/* Stand-in for play-services' MethodInvocation: one logged API call. */
package telemetry;

public final class InvocationRecord {
    public InvocationRecord(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis,
                            long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
    }
}
