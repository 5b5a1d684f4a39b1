package app.combat.sword;

public class JEnums {
    public enum JKind {
        KIND_1, KIND_2, KIND_3
    }
}
