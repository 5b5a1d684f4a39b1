/*
 * Runs one sub-command against the client's alt manager, chosen from the lower-cased args[1]. The
 * branches add an entry at an index resolved from args[3], list every stored entry, remove one by
 * name, clear all, or clear and reload, and the branches that change entries save the file
 * afterwards. Every string and several helper results come from call sites that are linked on
 * first use. text, callVoid, callString and callInt each read a numbered cell in Linkage.cells,
 * bootstrap through Dispatcher or AltDispatcher when the cell is empty, and then invoke the cached
 * CallSite target.
 */
package app.command;

import app.client.core.Client;
import app.chat.command.LabelSet;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Every string this command compares against or hands on is fetched through text cells rather than
 * written as a literal.
 */
public class CommandHandler2 extends LabelSet {
    public CommandHandler2() {
        // Gives the LabelSet constructor the string from cell 0 and an array of the strings from
        // cells 2, 3 and 4.
        super(
                text(0, 101L),
                new String[]{text(2, 102L), text(3, 103L), text(4, 104L)}
        );
    }

    /**
     * The lower-cased args[1] is compared against resolved strings, and the first and third checks
     * each accept either of two strings. A sub-command that matches nothing falls through with no
     * effect.
     */
    @Override
    public void setValues(String[] args) {
        // args[0] is never read. The sub-command is taken from args[1], and without one the usage
        // line is shown.
        if (args.length < 2) {
            callVoid(51, 0L, text(52, 108L));
            return;
        }
        String command = args[1].toLowerCase();
        if (command.equals(text(9, 75L)) || command.equals(text(5, 48L))) {
            // Adding needs args[2] as the name, args[3] as the input to callInt, and at least one
            // password word from args[4] on.
            if (args.length < 5) {
                callVoid(36, 0L, text(37, 108L));
                return;
            }

            int index = callInt(38, 1L, args[3].toUpperCase());
            // The add is refused before any change when the index is -1 or when its callString
            // form equals the string from cell 39.
            if (index == -1 || callString(40, 2L, index).equals(text(39, 112L))) {
                callVoid(49, 0L, text(50, 35L));
                return;
            }

            // An entry already stored at that index blocks the add, so getAlt works as a duplicate
            // check.
            if (Client.ClientInstance.getAltManager().getAlt(index) != null) {
                callVoid(41, 0L, text(42, 113L));
                return;
            }

            StringBuilder password = new StringBuilder();
            // Joins args[4] onward with the cell-43 separator between words and nothing after the
            // last one. For example, six args give args[4], separator, args[5].
            for (int i = 4; i < args.length; i++) {
                password.append(args[i]).append(i != args.length - 1 ? text(43, 1L) : "");
            }

            Client.ClientInstance.getAltManager().addAlt(args[2], index, password.toString());

            callVoid(44, 0L, text(45, 114L) + args[2] + text(46, 115L) + callString(47, 2L, index)
                    + text(48, 2L));
            // A missing file is created before saving. If createNewFile throws an IOException, it
            // is printed and save is skipped, so the change stays only in memory.
            if (Client.ClientInstance.getAltManager().getFile().exists()) {
                Client.ClientInstance.getAltManager().save();
            } else {
                try {
                    Client.ClientInstance.getAltManager().getFile().createNewFile();
                    Client.ClientInstance.getAltManager().save();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (command.equals(text(10, 47L))) {
            // With no stored entries, only cell 12 is called and nothing is emitted per entry.
            if (Client.ClientInstance.getAltManager().getAlts().isEmpty()) {
                callVoid(12, 0L, text(14, 105L));
                return;
            }
            callVoid(15, 0L, text(16, 106L));
            // Makes one callVoid per stored value, passing its name, its type mapped through
            // callString cell 20, and its password.
            Client.ClientInstance.getAltManager().getAlts().values().forEach(alt -> {
                callVoid(17, 1L, text(18, 116L) + alt.getName() + text(19, 117L) + callString(20, 0L, alt.getType())
                        + text(21, 118L) + alt.getPassword() + text(22, 2L));
            });
        } else if (command.equals(text(8, 51L)) || command.equals(text(6, 50L))) {
            if (args.length < 3) {
                callVoid(25, 0L, text(26, 108L));
                return;
            }
            // Removal and saving happen only when isAvailable is true for args[2]. Otherwise the
            // name is passed on with the cell-31 text.
            if (Client.ClientInstance.getAltManager().isAvailable(args[2])) {
                Client.ClientInstance.getAltManager().removeAlt(args[2]);
                callVoid(27, 0L, text(28, 109L) + args[2] + text(29, 2L));
                if (Client.ClientInstance.getAltManager().getFile().exists()) {
                    Client.ClientInstance.getAltManager().save();
                } else {
                    try {
                        Client.ClientInstance.getAltManager().getFile().createNewFile();
                        Client.ClientInstance.getAltManager().save();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                callVoid(30, 0L, args[2] + text(31, 110L));
            }
        } else if (command.equals(text(11, 53L))) {
            // Checking for an empty map first means an empty store is neither cleared nor saved.
            if (Client.ClientInstance.getAltManager().getAlts().isEmpty()) {
                callVoid(32, 0L, text(33, 105L));
                return;
            }
            callVoid(34, 0L, text(35, 111L));
            Client.ClientInstance.getAltManager().clear();
            if (Client.ClientInstance.getAltManager().getFile().exists()) {
                Client.ClientInstance.getAltManager().save();
            } else {
                try {
                    Client.ClientInstance.getAltManager().getFile().createNewFile();
                    Client.ClientInstance.getAltManager().save();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (command.equals(text(7, 52L))) {
            // Clearing first makes sure the alts map is empty when load runs.
            Client.ClientInstance.getAltManager().clear();
            Client.ClientInstance.getAltManager().load();
            callVoid(23, 0L, text(24, 107L));
        }
    }

    // Every call site owns one cell; it is bootstrapped on first use and the result (or error) is cached.
    private static String text(int cell, long key) {
        // The key becomes the static argument to Dispatcher's bootstrap, with call type ()String.
        // After that, each call invokes the cached target with no arguments.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // keep's compareAndSet lets only the first linker of a cell store its result, so
                // threads that race on the same cell all end up using one CallSite.
                linked = Linkage.keep(cell, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get",
                        MethodType.methodType(String.class), key), null);
            } catch (LinkageError error) {
                // A linking error is cached as well, so later calls rethrow that same error
                // instead of bootstrapping again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // The String cast makes the invokeExact call type ()String, which matches the target
            // type that site already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass never returns. The throw keyword is there only to satisfy the compiler.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cached the same way as text, but linked through AltDispatcher with id and the constant 1 as
     * static arguments and call type (String)void.
     */
    private static void callVoid(int cell, long id, String argument) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call",
                        MethodType.methodType(void.class, String.class), id, 1), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme as callVoid, with call type (int)String.
     */
    private static String callString(int cell, long id, int argument) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call",
                        MethodType.methodType(String.class, int.class), id, 1), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme as callVoid, with call type (String)int, so the unboxed int cast must stay for
     * invokeExact to match.
     */
    private static int callInt(int cell, long id, String argument) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call",
                        MethodType.methodType(int.class, String.class), id, 1), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves Dispatcher.bootstrap(Lookup, String, MethodType, long) once and caches the handle,
     * or the failure, in cell 1.
     */
    private static MethodHandle stringBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap",
                        MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                                MethodType.class, long.class)), null);
            } catch (ReflectiveOperationException error) {
                // Turns the reflective exception into a LinkageError so it fits the error slot of
                // a cell entry.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Does the same for AltDispatcher.bootstrap, whose extra int parameter receives the constant
     * 1. The result is kept in cell 13.
     */
    private static MethodHandle callBootstrap() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap",
                        MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                                MethodType.class, long.class, int.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * An immutable cell entry that holds either the linked value or the LinkageError that linking
     * raised.
     */
    private static final class Linkage {
        /**
         * Cells 1 and 13 hold the two bootstrap handles and every other index is one call site, so
         * no call may reuse 1 or 13. The highest index used is 52, which is why the length is 53.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(53);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A caller that loses the race gets the winner's entry, because the cell is read again
         * after the compareAndSet.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access, never just once.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[0] to arguments[2] are the lookup, the name and the caller's MethodType. The
         * target the bootstrap builds must have exactly that type, or the mismatch is wrapped in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned as it is. Otherwise the exception
         * type is mapped: for example, a NoSuchMethodException from findStatic becomes a
         * NoSuchMethodError, and unlisted types become an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the original exception's cause, or to the exception itself when
            // it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is unchecked and erased, so any throwable, checked ones included, leaves
         * unchanged. The RuntimeException return type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
