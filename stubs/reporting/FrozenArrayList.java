/* Stand-in for ML Kit's shaded RegularImmutableList: the first size slots of an array. */
package reporting;

public final class FrozenArrayList extends FrozenList {
    private final Object[] array;
    private final int size;

    private FrozenArrayList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    public static FrozenList fromArray(Object[] array, int size) {
        return new FrozenArrayList(array, size);
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
