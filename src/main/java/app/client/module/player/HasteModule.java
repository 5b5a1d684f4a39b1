/*
 * Keeps a dig-speed potion effect on the local player and sets the controller's block-hit delay to
 * zero on each pre-update event, and removes the effect when the module is disabled. The module's
 * display name and alias are not literals. Each comes from invoking a call site linked through
 * Dispatcher.bootstrap. The nested CallSiteCell class caches the linked sites, the bootstrap
 * handle, or a linkage error in fixed slots, so each slot keeps one result and reuses it.
 * moduleName and moduleAlias both resolve bootstrapHandle first, because neither site can be built
 * without it.
 */
package app.client.module.player;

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

import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class HasteModule extends Module {

    public HasteModule() {
        // The name comes from the linked call site. A linkage failure there propagates out of the
        // constructor, so the module cannot be constructed without it.
        super(moduleName(), Category.PLAYER, new Color(0x4dae99).getRGB());
        setAlias(moduleAlias());
    }

    @Override
    public void onDisable() {
        // thePlayer may be null, so the effect is removed only when a player exists.
        if (mc().thePlayer != null) {
            mc().thePlayer.removePotionEffect(Potion.digSpeed.getId());
        }
    }

    @Override
    public void onEnable() {
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        if (mc().thePlayer == null) return;
        // Post-phase events are ignored, and only the pre phase changes state.
        if (event.isPre()) {
            // blockHitDelay is static; the receiver is still evaluated
            mc().playerController.blockHitDelay = 0;
            boolean emptyHand = (mc().thePlayer.getCurrentEquippedItem() == null);
            // The effect lasts 100 ticks and is reapplied on each pre-update, so its duration
            // keeps being refreshed. The amplifier is 1 (level II) with an empty hand and 0 (level
            // I) while holding an item.
            mc().thePlayer.addPotionEffect(new PotionEffect(Potion.digSpeed.getId(), 100, emptyHand ? 1 : 0));
        }
    }

    /**
     * Slot 0 holds the linked name site. A link failure is stored there too, so every later call
     * rethrows the same LinkageError instead of linking again.
     */
    private static String moduleName() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The site is linked with the name "get", the type ()String and one long static
                // argument. site() rejects any result whose target type differs from ()String.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 12884901915l), null);
            } catch (LinkageError err) {
                linked = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            // The String cast gives the call the shape ()String, which invokeExact requires to
            // match the target exactly. pass rethrows any throwable unchanged.
            return (String) ((CallSite)linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to Dispatcher.bootstrap. If the reflective lookup fails, failure()
     * converts the exception to the matching LinkageError before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError err) {
                linked = CallSiteCell.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes a bootstrap that takes a lookup, a name, a type and one long static argument, and
     * returns a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class,
                long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same flow as moduleName, but uses slot 2 and its own long argument.
     */
    private static String moduleAlias() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 12884901916l), null);
            } catch (LinkageError err) {
                linked = CallSiteCell.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Cache
    private static final class CallSiteCell {
        /**
         * Three slots: 0 holds the name site, 1 the bootstrap handle and 2 the alias site. A null
         * slot means it has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that loses the race gets
         * back the winner's cell, so all callers share one site or one error.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that holds an error throws it on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType, and checking it here guarantees that the later
         * invokeExact cast matches. Errors pass through as they are, and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error fromBootstrap) {
                throw fromBootstrap;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount()<2 || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error fromBootstrap) {
                throw fromBootstrap;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned directly. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and any other exception becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError fail = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                fail = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                fail = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                fail = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is set to the underlying cause when one exists, otherwise to the
            // reflective exception itself.
            fail.initCause(exception.getCause() == null ? exception:exception.getCause());
            return fail;
        }

        /**
         * Rethrows any throwable without wrapping, checked ones included, through an unchecked
         * generic cast. The RuntimeException return type only lets callers write throw pass(t);
         * the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
