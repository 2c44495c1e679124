package unnamed;

/**
 * Holds a kind together with parallel key and value arrays.
 */
final class StringTable {
    public int kind;
    public String[] keys;
    public String[] values;

    public StringTable(int kind, String[] keys, String[] values) {
        this.kind = kind;
        this.keys = keys;
        this.values = values;
    }
}
