/* Stand-in for androidx.lifecycle's LifecycleRegistry (obfuscated method d = handleLifecycleEvent):
 * passes each event to its observers. */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class EventRegistry {
    public final ArrayList<Consumer<k_2>> observers = new ArrayList<>();

    public void d(k_2 event) {
        for (Consumer<k_2> observer : new ArrayList<>(observers)) {
            observer.accept(event);
        }
    }
}
