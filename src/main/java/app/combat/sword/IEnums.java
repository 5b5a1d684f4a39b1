package app.combat.sword;

public class IEnums {
    public enum IKind {
        KIND_1, KIND_2, KIND_3
    }

    public enum IKindB {
        KIND_1, KIND_2, KIND_3, KIND_4, KIND_5, KIND_6, KIND_7, KIND_8
    }
}
