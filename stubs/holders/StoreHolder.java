/* Stand-in for ML Kit's shared logger-store singleton (second logger copy). */
package holders;

import app.towel.TowelStore;

public final class StoreHolder {
    public static TowelStore instance;
}
