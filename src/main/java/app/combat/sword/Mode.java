package app.combat.sword;

public class Mode {
    public enum Kind {
        FIRST, SECOND
    }
}
