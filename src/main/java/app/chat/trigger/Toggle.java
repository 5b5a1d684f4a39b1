package app.chat.trigger;

/**
 * Holds the two-way mode that ModeOrdinals maps to its case numbers.
 */
public class Toggle {
    public enum Mode {
        FIRST, SECOND
    }
}
