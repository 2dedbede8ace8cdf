/* Stand-in for androidx.lifecycle's Lifecycle.Event (obfuscated name): the events sent here. */
package androidx.lifecycle;

public enum k_2 {
    ON_PAUSE, ON_STOP
}
