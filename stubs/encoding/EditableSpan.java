/* Stand-in for datatransport's Encoding: a payload encoding named by a string. */
package encoding;

public final class EditableSpan {
    public final String name;

    public EditableSpan(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EditableSpan && name.equals(((EditableSpan) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
