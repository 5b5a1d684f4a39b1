/*
 * Runs a chat command that adds to, removes from, clears or lists the client's friend list,
 * choosing one of four behaviour groups from the second argument. Its text constants are returned
 * by textN methods, and each outcome string is handed to a sendN method. Each of these methods
 * links a call site on first use: textN sites come from Dispatcher.bootstrap and return a String,
 * and sendN sites come from AltDispatcher.bootstrap and take one String. The nested Linkage class
 * keeps one shared array of 52 cells, so the first stored site, bootstrap handle or link failure
 * in a cell is reused by every later call. setValues fetches the friend manager from
 * Client.ClientInstance again at each step instead of holding a reference.
 */
package app.command;

import app.client.core.Client;
import app.chat.command.LabelSet;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * The link cells are static, so a site linked while one instance runs serves every other instance
 * as well.
 */
public class FriendCommand extends LabelSet {
    public FriendCommand() {
        // text0 through text3 are resolved through their call sites before the superclass
        // constructor runs, so a link failure in any of them makes construction itself throw.
        super(text0(), new String[]{text1(), text2(), text3()});
    }

    @Override
    public void setValues(String[] pArgs) {
        if (pArgs.length == 1) {
            // With no sub-command, only the text5 string is sent and nothing in the friend manager
            // is touched.
            send4(text5());
            return;
        }
        // Matching uses String.equals, so it is exact and case-sensitive.
        String subCommand = pArgs[1];
        // 0-4 add, 5-10 remove, 11-12 clear, 13-14 list
        int action = -1;
        // Each equals test picks its action in turn. An unmatched sub-command leaves action at
        // -1, which the second switch ignores.
        if (subCommand.equals(text6())) {
            // The add group is reached through text16, text8, text15, text13 and text14. Removal
            // comes from text17, text6, text10, text18, text7 and text12. text9 and text20 clear
            // the list, and text19 and text11 list it.
            action = 6;
        } else if (subCommand.equals(text7())) {
            // The chain stops at the first match. A sub-command equal to text6 therefore never
            // calls text7 through text20, and their sites stay unlinked until a later call reaches
            // them.
            action = 9;
        } else if (subCommand.equals(text8())) {
            action = 1;
        } else if (subCommand.equals(text9())) {
            action = 11;
        } else if (subCommand.equals(text10())) {
            action = 7;
        } else if (subCommand.equals(text11())) {
            action = 14;
        } else if (subCommand.equals(text12())) {
            action = 10;
        } else if (subCommand.equals(text13())) {
            action = 3;
        } else if (subCommand.equals(text14())) {
            action = 4;
        } else if (subCommand.equals(text15())) {
            action = 2;
        } else if (subCommand.equals(text16())) {
            action = 0;
        } else if (subCommand.equals(text17())) {
            action = 5;
        } else if (subCommand.equals(text18())) {
            action = 8;
        } else if (subCommand.equals(text19())) {
            action = 13;
        } else if (subCommand.equals(text20())) {
            action = 12;
        }
        // Several sub-command strings share one action group, so each group lists all of its
        // values. A new name needs a new action number both here and in the tests above.
        switch (action) {
            // Add group, actions 0 to 4.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Without a name at index 2, nothing is sent and the list is unchanged.
                if (pArgs.length > 2) {
                    // The membership check comes first, so adding an existing name only reports
                    // it, whether or not an alias was given.
                    if (Client.ClientInstance.getFriendManager().isFriend(pArgs[2])) {
                        send21(pArgs[2] + text22());
                    } else if (pArgs.length < 4) {
                        // The notification is queued with 2000 as its second argument; the alias
                        // branch passes the same value.
                        Client.ClientInstance.getNotificationManager()
                                .add(text23() + pArgs[2] + text24(), 2000);
                        send25(text26() + pArgs[2] + text27());
                        // The notification and the message happen before addFriend. If addFriend
                        // throws, both have already gone out.
                        Client.ClientInstance.getFriendManager().addFriend(pArgs[2]);
                    } else {
                        // Four or more elements add with pArgs[3] as the alias. For {cmd, sub,
                        // "alpha", "beta"} the alias is "beta", and any elements past index 3 are
                        // ignored.
                        Client.ClientInstance.getNotificationManager()
                                .add(text28() + pArgs[2] + text29(), 2000);
                        // The message is joined from five parts: text31, the name, text32, the
                        // alias and text33.
                        send30(
                                text31() + pArgs[2] + text32() + pArgs[3] + text33()
                        );
                        Client.ClientInstance.getFriendManager().addFriendWithAlias(pArgs[2], pArgs[3]);
                    }
                }
                break;
            // Removal group, actions 5 to 10; like adding, it needs a name at index 2.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                if (pArgs.length > 2) {
                    // A name not on the list produces only the text35 report, and removeFriend is
                    // not called.
                    if (!Client.ClientInstance.getFriendManager().isFriend(pArgs[2])) {
                        send34(pArgs[2] + text35());
                    } else if (Client.ClientInstance.getFriendManager().isFriend(pArgs[2])) {
                        send36(text37() + pArgs[2] + text38());
                        Client.ClientInstance.getFriendManager().removeFriend(pArgs[2]);
                    }
                }
                break;
            // Clear group. Any operands after the sub-command are ignored.
            case 11:
            case 12:
                // On an empty list only the text40 string is sent, and clearFriends is not called.
                if (Client.ClientInstance.getFriendManager().getFriends().isEmpty()) {
                    send39(text40());
                } else {
                    // The size is read before clearFriends runs. Reversing the two would always
                    // report 0; with three friends the message is text42 followed by "3".
                    send41(
                            text42() + Client.ClientInstance.getFriendManager().getFriends().size()
                    );
                    Client.ClientInstance.getFriendManager().clearFriends();
                }
                break;
            // List group, which also ignores extra operands.
            case 13:
            case 14:
                if (Client.ClientInstance.getFriendManager().getFriends().isEmpty()) {
                    send43(text44());
                } else {
                    // A header string goes out first, then one string per friend in the order
                    // getFriends iterates.
                    send45(text46());
                    // Each line is text48 plus the name, with text49 and the alias added only when
                    // the alias is non-null. A friend without an alias gets text48 and the name
                    // alone. Every line goes through the same send47 site, so only the first one
                    // links it.
                    Client.ClientInstance.getFriendManager()
                            .getFriends()
                            .forEach(
                                    pFriend -> send47(
                                            text48() + pFriend.getName() + (pFriend.getAlias() != null
                                                    ? text49() + pFriend.getAlias()
                                                    : "")
                                    )
                            );
                }
                break;
            // Action -1 from an unmatched sub-command ends here without any output.
            default:
                break;
        }
    }

    /**
     * Links through cell 0, using the shared string bootstrap with the name "get", the type
     * ()String and the long 70.
     */
    private static String text0() {
        Linkage linked = Linkage.cells.get(0);
        // A null cell means nothing is stored yet. A stored failure is non-null, so a failed link
        // is never retried; later calls rethrow it from get().
        if (linked == null) {
            try {
                // stringBootstrap() runs inside this try, so its LinkageError, including a cached
                // one rethrown by get(), is also stored in cell 0. site turns non-Error failures
                // into BootstrapMethodError, a LinkageError, so those are cached too; other Errors
                // propagate uncached.
                linked = Linkage.keep(0, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 70L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // get() rethrows a stored error. invokeExact needs the exact type ()String, which the
            // String cast supplies and site's type check guarantees for the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not. Writing throw in
            // front lets the compiler see that the method ends there.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap method of Dispatcher through this class's lookup and caches the
     * handle in cell 1. Every textN method shares this handle.
     */
    private static MethodHandle stringBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs the exact type from stringBootstrapType; a different signature
                // raises NoSuchMethodException.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted by failure into a LinkageError, because a
                // cell can store only a LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Returns the cached handle, or rethrows the stored error on every call after a failed
        // lookup.
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        // The first three parameters are the lookup, name and type that every bootstrap call
        // receives. The long comes from each textN call.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType textType() {
        // The empty parameter list makes the type ()String, which every textN site's target must
        // have exactly.
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 with long 71; text1 is the first element of the array passed to the superclass
     * constructor.
     */
    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 71L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 with long 72, the second array element.
     */
    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 72L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 with long 73, the third array element.
     */
    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 73L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 is linked by callBootstrap with the name "call", the type (String)void and the
     * trailing arguments 0 and 1. Every sendN passes that same pair, yet each keeps its own cell
     * and so links its own site.
     */
    private static void send4(String pMessage) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        // The call passes one String and uses no result, which matches (String)void exactly as
        // invokeExact demands.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds AltDispatcher's static bootstrap method and caches it in cell 6. It runs only when
     * some sendN cell is still empty.
     */
    private static MethodHandle callBootstrap() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(6, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType callBootstrapType() {
        // Same leading parameters as the string bootstrap, plus a long and an int, which receive
        // the 0 and 1 that each sendN supplies.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType sendType() {
        // Gives the type (String)void, checked by site against each sendN target.
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 7 with long 74; this is the string sent when setValues gets only the command word.
     */
    private static String text5() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 74L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 with long 50; it is the first string compared and selects action 6, in the removal
     * group.
     */
    private static String text6() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 50L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 with long 51; selects action 9 (removal).
     */
    private static String text7() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 51L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 with long 76; selects action 1 (add).
     */
    private static String text8() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 76L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 with long 41; selects action 11 (clear).
     */
    private static String text9() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 41L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 with long 81; selects action 7 (removal).
     */
    private static String text10() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 81L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 with long 84; selects action 14 (list).
     */
    private static String text11() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 84L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 with long 83; selects action 10 (removal).
     */
    private static String text12() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 83L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 with long 78; selects action 3 (add).
     */
    private static String text13() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 78L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16 with long 79; selects action 4 (add).
     */
    private static String text14() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 79L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 with long 77; selects action 2 (add).
     */
    private static String text15() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 77L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 with long 75; selects action 0 (add).
     */
    private static String text16() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 75L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19 with long 80; selects action 5 (removal).
     */
    private static String text17() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 80L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 with long 82; selects action 8 (removal).
     */
    private static String text18() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 82L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21 with long 47; selects action 13 (list).
     */
    private static String text19() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 47L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22 with long 53; selects action 12 (clear) and is the last string compared.
     */
    private static String text20() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 53L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; receives the report for a name that is already a friend.
     */
    private static void send21(String pMessage) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24 with long 85; appended after the name in that report.
     */
    private static String text22() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 85L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25 with long 86. text26, text28 and text31 pass the same long but use their own cells,
     * so the bootstrap runs once for each of the four cells.
     */
    private static String text23() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 86L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26 with long 87, which text27 also passes from its own cell; closes the notification
     * text for a plain add.
     */
    private static String text24() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 87L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; receives the message for a plain add.
     */
    private static void send25(String pMessage) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28 with long 86; opens the plain-add message.
     */
    private static String text26() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 86L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29 with long 87; closes the plain-add message.
     */
    private static String text27() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 87L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30 with long 86; opens the notification for an add with an alias.
     */
    private static String text28() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 86L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31 with long 88; closes that notification.
     */
    private static String text29() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 88L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; receives the message for an add with an alias.
     */
    private static void send30(String pMessage) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33 with long 86; comes before the name in the alias message.
     */
    private static String text31() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 86L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34 with long 89; sits between the name and the alias.
     */
    private static String text32() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 89L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35 with long 2; ends the alias message.
     */
    private static String text33() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 2L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; receives the report for removing a name that is not on the list.
     */
    private static void send34(String pMessage) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37 with long 90; appended after that name.
     */
    private static String text35() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 90L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; receives the message sent just before removeFriend.
     */
    private static void send36(String pMessage) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39 with long 91; comes before the removed name.
     */
    private static String text37() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 91L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40 with long 92; comes after the removed name.
     */
    private static String text38() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 92L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41; receives the report for clearing an already empty list.
     */
    private static void send39(String pMessage) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42 with long 93; the whole text of that report.
     */
    private static String text40() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 93L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43; receives the count message sent before clearFriends.
     */
    private static void send41(String pMessage) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44 with long 94; comes before the friend count.
     */
    private static String text42() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 94L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45; receives the report for listing an empty list.
     */
    private static void send43(String pMessage) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46 with long 95; the whole text of that report.
     */
    private static String text44() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 95L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47; receives the header sent once before the friend lines.
     */
    private static void send45(String pMessage) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48 with long 96; the header text.
     */
    private static String text46() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 96L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 49; called once per friend, and every call after the first reuses the stored site.
     */
    private static void send47(String pMessage) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", sendType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pMessage);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 50 with long 97; starts every friend line.
     */
    private static String text48() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 97L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 51, the last of the 52 cells, with long 98; placed before an alias and only used when
     * the alias is non-null.
     */
    private static String text49() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", textType(), 98L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the error from linking it) in its own cell.
    private static final class Linkage {
        /**
         * Indexes 0 to 51 are each used by exactly one method in this class; an index outside that
         * range would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(52);
        /**
         * Holds a CallSite or a MethodHandle, and is null when linking failed.
         */
        final Object value;
        /**
         * A non-null error marks a failed link and makes get() throw it.
         */
        final LinkageError error;

        /**
         * Callers pass either a value with a null error, or a null value with the error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell. If another thread stored first, its entry is
         * returned and this one is dropped, so all callers end up using the same site or the same
         * failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same stored error object on every call, instead of building a new one.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name, the requested type and then the extra constants, in
         * the order the bootstrap declares. invokeWithArguments adapts them, boxing the long and
         * int as needed.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite is rejected; the ClassCastException is
                // wrapped into BootstrapMethodError below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type would make
                // the later invokeExact fail, so the mismatch is caught here at link time.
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

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap, then passes the result through an identity handle for the class in
         * arguments[2], so the handle conversion checks the value against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // A value that does not fit the class in arguments[2] makes the conversion throw
                // ClassCastException, which the catch below turns into BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure onto the matching LinkageError, so callers can cache it in a
         * cell.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, with nothing wrapped
            // around it.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException, and at most
            // one of them matches.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself, so the original stack trace stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so checked throwables need no throws
         * clause. The unchecked cast is erased, and the original object is thrown unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
