package app.command;

/**
 * The alt types, the game's session types; an alt's type is stored as the index of its constant.
 */
public enum AltType {
    LEGACY, MOJANG;

    /**
     * The index of the type with this name, or -1 when there is none.
     */
    public static int indexOf(String name) {
        for (AltType type : values()) {
            if (type.name().equals(name)) {
                return type.ordinal();
            }
        }
        return -1;
    }

    public static String nameOf(int index) {
        return values()[index].name();
    }
}
