/*
 * Holds one macro's name, triggering key code and chat message; all three are set once in the
 * constructor and only read afterwards.
 */
package app.macro;

public class Macro {

    private String name, message;
    private int key;

    public Macro(String name, int key, String message) {
        this.name = name;
        this.message = message;
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public String getMessage() {
        return this.message;
    }

    public int getKey() {
        return this.key;
    }
}
