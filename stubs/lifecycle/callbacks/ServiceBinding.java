/* Stand-in for play-services' BaseGmsClient service binding: the handler told of a failed connection. */
package lifecycle.callbacks;

import connection.OutcomeHandler;

public final class ServiceBinding {
    public OutcomeHandler failureHandler;
}
