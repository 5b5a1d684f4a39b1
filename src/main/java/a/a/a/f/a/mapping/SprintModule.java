/*
 * Keeps the player sprinting whenever food allows it and any movement key is held. The module
 * registers under the MOVEMENT category with a green colour and a name that resolveName obtains
 * from a dynamically linked call site. resolveName depends on bootstrapHandle, which resolves
 * Dispatcher.bootstrap, and Linkage caches both linking outcomes in a two-slot atomic array. At
 * runtime, onUpdate handles each UpdateEvent and writes the result of canSprint to the player's
 * sprint state.
 */
package a.a.a.f.a.mapping;

import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import client.module.Module;
import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;

public class SprintModule extends Module {
    private boolean sprinting;
    private StringBuilder buffer = new StringBuilder();

    public SprintModule() {
        // The name comes from resolveName, so a linking failure there propagates out of the
        // constructor. new Color(0, 255, 0).getRGB() packs opaque green as ARGB 0xFF00FF00.
        super(resolveName(), Module.Category.MOVEMENT, new Color(0, 255, 0).getRGB());
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        // Without a player there is nothing to update, and the player is dereferenced right after
        // this check.
        if (mc().thePlayer == null) {
            return;
        }
        // The sprint state is rewritten on every update rather than only switched on, so releasing
        // all movement keys or dropping to low food turns sprinting off on the next event.
        mc().thePlayer.setSprinting(canSprint());
    }

    private boolean canSprint() {
        // True only when the food level is at least 8, so 8 passes and 7 fails, and at least one
        // of the forward, back, left or right keys is down. Backward and sideways keys count too,
        // not only forward.
        return mc().thePlayer.getFoodStats().getFoodLevel() > 7 && (mc().gameSettings.keyBindForward.isKeyDown()
                | mc().gameSettings.keyBindBack.isKeyDown() || mc().gameSettings.keyBindLeft.isKeyDown() || mc().gameSettings.keyBindRight.isKeyDown());
    }

    private static String resolveName() {
        // Slot 0 caches the call site for the name; after the first attempt, get returns it or
        // rethrows the stored error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives the lookup, "get", the type ()String and one long
                // argument; establish verifies that the linked target has the type ()String.
                linked = Linkage.keep(0, Linkage.establish(bootstrapHandle(), MethodHandles.lookup(), "get", nameType(), 12884901948L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The cast makes the invokeExact call type ()String, matching the verified target
            // exactly.
            return (String)((CallSite)linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // excuse rethrows the original throwable unchecked; the throw only satisfies the
            // compiler.
            throw Linkage.excuse(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Resolves Dispatcher.bootstrap, whose four-parameter signature has no int, unlike
                // the bootstrap used by the ordinal tables.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.mapFailure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType, long) returning CallSite.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE}); }
    private static MethodType nameType() { return MethodType.methodType(String.class, new Class[0]); }

    // Caches the outcome of linking a call site or the bootstrap handle.
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Index 0 holds the name call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<SprintModule.Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SprintModule.Linkage keep(int index, Object value, LinkageError error) {
            // First writer wins; concurrent callers all return the stored entry, never their own
            // rejected one.
            cells.compareAndSet(index, null, new SprintModule.Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object establish(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts the result only if it is a CallSite whose target type equals
                // arguments[2].
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object boundValue(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError mapFailure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned unchanged. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError, with the root cause attached.
            if(thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if(thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if(thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException excuse(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
