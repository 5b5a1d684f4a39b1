// Stand-in for the game's optifine.ReflectorMethod (plain, called members only).
package optifine;

public class ReflectorMethod {
    /**
     * Always false here, as if the method were absent.
     */
    public boolean exists() {
        return false;
    }
}
