/*
 * Replies in chat whenever an incoming chat message contains any of sixteen trigger strings. Every
 * string the module uses (the triggers, its name, description, author and the reply) comes from a
 * getter that links a call site through Dispatcher.bootstrap on first use and caches it in a
 * static slot of CallSiteCell.cells. onChatPacket reads the instance's triggers array, which is
 * filled once at construction, and sends replyMessage() through the player for each match. Linkage
 * failures are cached as LinkageErrors and rethrown on every later call, so a bootstrap that fails
 * once keeps failing for the life of the class.
 */
package app.chat.trigger;

import a.a.a.h.b.b.s.Dispatcher;

import client.module.Module;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.game.PacketEvent;

import net.minecraft.network.play.server.S02PacketChat;

/**
 * Trigger of some words in the chat
 *
 */
public class ChatTrigger  extends Module {

    /**
     * Filled once per instance at construction, in order from trigger0 to trigger15. Each getter
     * caches its call site in a static cell, so a second instance reuses the same linked sites
     * instead of bootstrapping again. If any getter throws, construction fails and no instance
     * exists.
     */
    private final String[] triggers = new String[]{
            trigger0(),
            trigger1(),
            trigger2(),
            trigger3(),
            trigger4(),
            trigger5(),
            trigger6(),
            trigger7(),
            trigger8(),
            trigger9(),
            trigger10(),
            trigger11(),
            trigger12(),
            trigger13(),
            trigger14(),
            trigger15()
    };

    /**
     * Each getter called here may throw the cached LinkageError or whatever the call-site target
     * throws, and any such throw aborts construction.
     */
    public ChatTrigger() {
        // new Color(0xAEFFDE) sets alpha to 255, so getRGB() returns 0xFFAEFFDE as a signed int.
        super(moduleName(), Module.Category.CHAT, new Color(0xAEFFDE).getRGB());
        setDescription(description());
        setAuthor(author());
    }

    @Handler
    public void onChatPacket(PacketEvent event) {
        // Events with isSending() true are dropped before any matching is done.
        if (event.isSending()) return;
        // This instanceof check guards the cast on the next line, since only S02PacketChat is read
        // here.
        if (!(event.getPacket() instanceof S02PacketChat)) return;
        S02PacketChat packet = (S02PacketChat) event.getPacket();
        // Each trigger is tested on its own with no break after a hit, so a message containing
        // three triggers sends three replies, one per match, in array order.
        for(String s : triggers) {
            // Matching is a case-sensitive substring test, so a trigger also matches inside a
            // longer word. The unformatted text is fetched again for every trigger.
            if (packet.getChatComponent().getUnformattedText().contains(s)) {
                // replyMessage() is called on each send, but its call site is linked only once. If
                // mc().thePlayer is null at this point, the dereference throws
                // NullPointerException.
                mc().thePlayer.sendChatMessage(replyMessage());
            }
        }
    }

    /**
     * Returns the first trigger. On the first call it links cell 0 by running the bootstrap with
     * the lookup, the name "get", the ()String type and its own long argument. It then invokes the
     * site's target with no arguments, and later calls skip linking.
     */
    private static String trigger0() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        // A null slot means no result has been stored yet. Two threads can both pass this check
        // and both bootstrap, but keep stores only the first result and both continue with that
        // stored cell.
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901996L), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in place of a site, so later calls rethrow this same
                // error from get() without retrying the bootstrap.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly ()String. The String cast and the
            // empty argument list give that type, and site has already checked that the target has
            // it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the target's throwable unchanged, whether checked or not. The throw
            // keyword only satisfies the compiler, since pass never returns.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Looks up the static Dispatcher.bootstrap method and caches its handle in cell 1, which all
     * twenty string getters share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports a missing or inaccessible method as a checked
                // ReflectiveOperationException. failure turns it into the matching LinkageError
                // (for example NoSuchMethodException becomes NoSuchMethodError) so it can be
                // cached like any other linkage failure.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed. Otherwise the cast holds, because keep is
        // only ever handed a findStatic result for slot 1.
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic matches this signature exactly, so a Dispatcher.bootstrap with any other
     * parameter list or return type is not found.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
    }

    /**
     * The ()String type that every getter requests; site compares the returned target's type
     * against it.
     */
    private static MethodType getterType() {
        return MethodType.methodType(String.class, new Class<?>[]{});
    }

    /**
     * Same pattern as trigger0 with cell 2 and its own long argument. Each triggerN uses cell N +
     * 1 because cell 1 holds the bootstrap handle, so trigger15 uses cell 16.
     */
    private static String trigger1() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901997L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger2() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901998L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger3() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901999L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger4() {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902000L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger5() {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902001L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger6() {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902002L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger7() {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901998L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger8() {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902003L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger9() {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902004L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger10() {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902005L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger11() {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902006L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger12() {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902007L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger13() {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902008L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger14() {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902009L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String trigger15() {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902010L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17. moduleName, description, author and replyMessage take cells 17 to 20, the last
     * slots of the 21-slot array.
     */
    private static String moduleName() {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901995L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String description() {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902011L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String author() {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902012L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 20 is the highest index, so adding another getter requires growing CallSiteCell.cells.
     */
    private static String replyMessage() {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884902013L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites; each cell keeps either the linked value or the linkage error.
    private static final class CallSiteCell {
        /**
         * One slot per linked value, indices 0 to 20. A slot goes from null to a cell once and
         * never changes afterwards, because keep writes only with compareAndSet against null.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(21);
        /**
         * The linked CallSite or MethodHandle, or null when error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get() throws it in preference to returning value.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever cell slot n holds after the attempt, which may be another thread's. For
         * example, if threads A and B both link slot 3 and A's compareAndSet wins, B's fails and
         * both return A's cell.
         */
        static CallSiteCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return cells.get(n);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link is permanent for this
         * slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with arr as its arguments, here (lookup, name, type, long).
         * The result is accepted only if it is a CallSite whose target has exactly the requested
         * type arr[2].
         */
        static Object site(MethodHandle handle, Object ... arr) {
            try {
                Object result = handle.invokeWithArguments(arr);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arr[2] is the requested MethodType. Checking it once here stops a mismatch from
                // surfacing as a WrongMethodTypeException from invokeExact on every call.
                if (!((CallSite)result).getTarget().type().equals(arr[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors, such as a LinkageError raised by the bootstrap, pass through unchanged.
                // ClassCastException and WrongMethodTypeException are not Errors, so they reach
                // the next catch and are wrapped.
                throw error;
            }
            catch (Throwable throwable) {
                // Wrapping in BootstrapMethodError makes every failure a LinkageError, which the
                // getters' catch blocks then store in the slot.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... arr) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arr[2]).invoke(handle.invokeWithArguments(arr));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become the matching Error, and any other
         * exception becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself, so the original stack stays reachable.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it or declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // The cast to T is unchecked and erased, so no cast happens at run time and checked
            // exceptions escape undeclared.
            throw (T) th;
        }
    }
}
