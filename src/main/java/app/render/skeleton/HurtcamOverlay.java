/*
 * A render module that cancels each HurtcamEvent its handler receives and does nothing else. Its
 * display name is not a literal: readName links a call site once through a bootstrap method on
 * Dispatcher and then invokes it. The nested Linkage stores both the bootstrap handle and that
 * call site in a shared atomic array, so later calls reuse the first result, or rethrow the first
 * failure.
 */
package app.render.skeleton;

import client.module.Module;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.render.HurtcamEvent;

public class HurtcamOverlay extends Module {

    public HurtcamOverlay() {
        // The name is produced during construction by readName. Color(int) ignores any alpha bits
        // and makes the color opaque, so getRGB passes that packed RGB value with alpha 255.
        super(readName(), Category.RENDER, new Color(10789534).getRGB());
    }

    @Handler
    public void onHurtcamEvent(final HurtcamEvent event) {
        // Only marks the event canceled; what canceling changes is decided by the code that posts
        // the event.
        event.setCanceled(true);
    }

    private static String readName() {
        // Cell 0 holds the linked call site. The first caller links it, and a failed link is
        // stored as an error, so every later call rethrows that same LinkageError instead of
        // linking again.
        Linkage linked = Linkage.c.get(0);
        if (linked == null) {
            try {
                // site hands the bootstrap the lookup, the name "get", the expected type ()String
                // and a long constant. The returned CallSite is accepted only if its target has
                // exactly that type.
                linked = Linkage.keep(0,
                        Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 25769803787L),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact with no arguments and a String cast matches the ()String target type
            // exactly; any other shape fails with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through lookup's unchecked cast.
            throw Linkage.lookup(throwable);
        }
    }

    private static MethodHandle stringBootstrap() {
        // Cell 1 caches the bootstrap handle itself. If findStatic throws a
        // ReflectiveOperationException, failure turns it into a LinkageError before it is stored.
        Linkage linked = Linkage.c.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (final LinkageError e2) {
                linked = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        // This must match Dispatcher.bootstrap's (Lookup, String, MethodType, long) to CallSite
        // signature, or findStatic fails.
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily links and caches the dynamic call sites used by this class.
    private static final class Linkage {
        /**
         * Cell 0 holds the name call site and cell 1 the bootstrap handle; once a cell is set it
         * is never cleared.
         */
        private static final AtomicReferenceArray<Linkage> c = new AtomicReferenceArray<Linkage>(2);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only while the cell is still null. When two threads
         * race, the first entry wins, and both threads return that stored entry rather than their
         * own.
         */
        private static Linkage keep(final int cell, final Object value,
                final LinkageError error) {
            Linkage.c.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.c.get(cell);
        }

        /**
         * Throws the stored error if there is one, otherwise returns the linked object.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the MethodType passed to the bootstrap, and it is compared with the type of
         * the returned site's target.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object inst = bootstrap.invokeWithArguments(args);
                if (inst instanceof CallSite) {
                    if (((CallSite) inst).getTarget().type().equals(args[2])) {
                        return inst;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (final Error e) {
                // Errors such as LinkageError pass through as they are; any other throwable is
                // wrapped in BootstrapMethodError.
                throw e;
            } catch (final Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                        .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other type becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows the throwable without declaring it.
        static <T extends Throwable> RuntimeException lookup(final Throwable e) throws T {
            // T erases to Throwable, so this unchecked cast lets a checked exception escape
            // undeclared. The RuntimeException return type is never produced; it exists so callers
            // can write throw in front of the call.
            throw (T) e;
        }
    }
}
