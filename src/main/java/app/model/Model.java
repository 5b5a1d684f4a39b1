package app.model;

/**
 * Holds the twelve-constant Kind that EnumOrdinalMap's switchMap is indexed by.
 */
public class Model {
    /**
     * Reordering or inserting constants shifts the ordinals that the switch map is indexed by.
     */
    public enum Kind {
        FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH, ELEVENTH, TWELFTH
    }
}
