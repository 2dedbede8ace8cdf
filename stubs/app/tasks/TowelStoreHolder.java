/* Stand-in for ML Kit's shared logger-store singleton. */
package app.tasks;

import app.towel.TowelStore;

public final class TowelStoreHolder {
    public static TowelStore instance;
}
