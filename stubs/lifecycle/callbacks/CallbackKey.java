/* Stand-in for play-services' ListenerHolder.ListenerKey: names one registered listener. */
package lifecycle.callbacks;

public final class CallbackKey {
}
