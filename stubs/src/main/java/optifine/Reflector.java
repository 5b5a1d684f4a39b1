// Stand-in for the game's optifine.Reflector (plain, called members only).
package optifine;

public class Reflector {
    public static final ReflectorMethod ForgeEntity_canRiderInteract = new ReflectorMethod();

    public static boolean callBoolean(Object object, ReflectorMethod method, Object... args) {
        // Always false here; OptiFine calls the method when it exists.
        return false;
    }
}
