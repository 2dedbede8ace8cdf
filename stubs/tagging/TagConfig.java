/* Stand-in for a library's tagged configuration: a tag and its registered components. */
package tagging;

import java.util.Map;

public final class TagConfig {
    public TagConfig(String tag, Map components) {
    }
}
