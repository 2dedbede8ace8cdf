/* Stand-in for androidx.lifecycle's LifecycleRegistry (handleLifecycleEvent): passes each event to
 * its observers. */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class LifecycleRegistry {
    public final ArrayList<Consumer<Lifecycle.Event>> observers = new ArrayList<>();

    public void handleLifecycleEvent(Lifecycle.Event event) {
        for (Consumer<Lifecycle.Event> observer : new ArrayList<>(observers)) {
            observer.accept(event);
        }
    }
}
