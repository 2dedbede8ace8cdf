/* Stand-in for play-services' RegisterListenerMethod pair (zaci): one listener registration. */
package lifecycle.callbacks;

public final class Registration {
}
