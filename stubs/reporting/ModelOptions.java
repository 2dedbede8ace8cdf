/* Stand-in for ML Kit's model options record: the model's name. */
package reporting;

public final class ModelOptions {
    public String name;
}
