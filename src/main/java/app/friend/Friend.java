package app.friend;

/**
 * A friend: a player name and an optional alias (null when none was given).
 */
public class Friend {
    private final String name;
    /**
     * This is null when the friend was added without an alias, so callers must allow for it.
     */
    private final String alias;

    public Friend(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
