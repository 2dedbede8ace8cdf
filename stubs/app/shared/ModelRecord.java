/* Stand-in for ML Kit's logged model record (its id). */
package app.shared;

public final class ModelRecord {
    public String id;
}
