package app.alt;

/**
 * A saved alt: name, type index and password.
 */
public class Alt {
    private final String name;
    private final int type;
    private final String password;

    public Alt(String name, int type, String password) {
        this.name = name;
        this.type = type;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }
}
