/*
 * Holds a mutable name and integer value together as one pair.
 */
package unnamed;

public final class StringIntPair {
    public String name;
    public int value;

    public StringIntPair(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
