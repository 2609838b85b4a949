package app.registry;

/**
 * A field spec of a registrar, by its field number.
 */
public final class FieldSpec {
    /**
     * Nothing here checks the number's range.
     */
    public final int number;

    public FieldSpec(int number) {
        this.number = number;
    }
}
