package app.chat.trigger;

import app.client.core.Client;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import client.module.Module;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.game.PacketEvent;

import net.minecraft.block.BlockAir;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Vec3;

public class PacketGuard extends Module {
    private BooleanSetting groundCheck = new BooleanSetting(groundCheckName(), groundCheckDefault(true));
    private BooleanSetting releaseItem = new BooleanSetting(releaseItemName(), releaseItemDefault(true));
    private BooleanSetting chatWatch = new BooleanSetting(chatWatchName(), chatWatchDefault(true));
    private BooleanSetting nameMatch = new BooleanSetting(nameMatchName(), nameMatchDefault(true));
    private BooleanSetting keywordAlert = new BooleanSetting(keywordAlertName(), keywordAlertDefault(true));
    private BooleanSetting autoReply = new BooleanSetting(autoReplyName(), autoReplyDefault(true));
    private final List<String> alertWords = alertWordsList(new String[]{alertWord0(), alertWord1(), alertWord2(), alertWord3(), alertWord4(), alertWord5(), alertWord6(), alertWord7(), alertWord8(), alertWord9(), alertWord10()});
    private final List<String> replyTriggers = replyTriggersList(new String[]{replyTrigger0(), replyTrigger1(), replyTrigger2(), replyTrigger3(), replyTrigger4(), replyTrigger5(), replyTrigger6(), replyTrigger7(), replyTrigger8(), replyTrigger9(), replyTrigger10(), replyTrigger11(), replyTrigger12(), replyTrigger13(), replyTrigger14()});
    public PacketGuard() {
        super(moduleName(), Category.CHAT, new Color(10968674).getRGB());
    }

    @Handler
    public void onPacket(PacketEvent event) {
        if (mc().thePlayer == null || mc().theWorld == null) {
            return;
        }
        if (!event.isSending()) {
            if (event.getPacket() instanceof S08PacketPlayerPosLook) {
                final S08PacketPlayerPosLook packet = (S08PacketPlayerPosLook) event.getPacket();
                new Vec3(packet.getX(), packet.getY(), packet.getY()).squareDistanceTo(mc().thePlayer.getPositionVector());
                if (releaseItem.getValue().booleanValue()) {
                    mc().thePlayer.sendQueue.addToSendQueue(new C07PacketPlayerDigging(C07PacketPlayerDigging.Action.RELEASE_USE_ITEM, BlockPos.ORIGIN, EnumFacing.DOWN));
                }
                // A block under the player after the teleport: switch the three modules off
                if (groundCheck.getValue().booleanValue() && (!(mc().theWorld.getBlockState(new BlockPos(mc().thePlayer.posX, mc().thePlayer.posY - 1.0, mc().thePlayer.posZ)).getBlock() instanceof BlockAir) || !(mc().theWorld.getBlockState(new BlockPos(mc().thePlayer.posX, mc().thePlayer.posY - 2.0, mc().thePlayer.posZ)).getBlock() instanceof BlockAir))
                        && (Client.ClientInstance.getModuleManager().getModuleByName(triggerSettingA()).isEnabled() || Client.ClientInstance.getModuleManager().getModuleByName(triggerSettingB()).isEnabled() || Client.ClientInstance.getModuleManager().getModuleByName(triggerSettingC()).isEnabled())) {
                    Client.ClientInstance.getModuleManager().getModuleByName(resetSettingA()).setEnabled(false);
                    Client.ClientInstance.getModuleManager().getModuleByName(resetSettingB()).setEnabled(false);
                    Client.ClientInstance.getModuleManager().getModuleByName(resetSettingC()).setEnabled(false);
                    Client.ClientInstance.getNotificationManager().add(groundAlertText(), 2500);
                    return;
                }
            } else if (chatWatch.getValue()) {
                if (event.getPacket() instanceof S02PacketChat) {
                    final String unformattedText = ((S02PacketChat)event.getPacket()).getChatComponent().getUnformattedText();
                    if (unformattedText.toLowerCase().contains(mc().getSession().getUsername().toLowerCase()) || !nameMatch.getValue()) {
                        if (autoReply.isEnabled()) {
                            for (final String trigger : replyTriggers) {
                                if (unformattedText.contains(trigger) && !unformattedText.contains(mc().thePlayer.getName())) {
                                    mc().thePlayer.sendChatMessage(replyPrefix() + scaledValue(100000.0, 100000000.0));
                                    Client.ClientInstance.getNotificationManager().add(replySentNotice(), 2500);
                                    break;
                                }
                            }
                        }
                        if (keywordAlert.isEnabled()) {
                            for (String word : alertWords) {
                                if (unformattedText.contains(word)) {
                                    Client.ClientInstance.getNotificationManager().add(keywordAlertText(), 2500);
                                    break;
                                }
                            }
                        }
                    }
                    if (unformattedText.equalsIgnoreCase(helpCommand())) {
                        Client.ClientInstance.getNotificationManager().add(helpNoticePrefix() + unformattedText.split(helpSplitRegex())[1], 2500);
                    }
                }
            }
        }
    }


    private static String groundCheckName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869201L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle stringBootstrap() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType stringGetType() {
        Class[] parameterTypes = new Class[0];
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static Boolean groundCheckDefault(boolean value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (Boolean)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle callBootstrap() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linker = CallSiteLinker.keep(3, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        return (MethodHandle)linker.get();
    }

    private static MethodType callBootstrapType() {
        Class[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType booleanCallType() {
        Class[] parameterTypes = new Class[] {Boolean.TYPE};
        return MethodType.methodType(Boolean.class, parameterTypes);
    }

    private static String releaseItemName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869202L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Boolean releaseItemDefault(boolean value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (Boolean)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String chatWatchName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869203L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Boolean chatWatchDefault(boolean value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (Boolean)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nameMatchName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869204L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Boolean nameMatchDefault(boolean value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (Boolean)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String keywordAlertName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869205L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Boolean keywordAlertDefault(boolean value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (Boolean)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String autoReplyName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869206L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Boolean autoReplyDefault(boolean value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (Boolean)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static List alertWordsList(Object[] elements) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", listCallType(), 1L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (List)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(elements);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType listCallType() {
        Class[] parameterTypes = new Class[] {Object[].class};
        return MethodType.methodType(List.class, parameterTypes);
    }

    private static String alertWord0() {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869207L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord1() {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869208L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord2() {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869209L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord3() {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869210L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord4() {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 8589934669L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord5() {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869211L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord6() {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869212L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord7() {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869213L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord8() {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869214L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord9() {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869215L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alertWord10() {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869216L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(25, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static List replyTriggersList(Object[] elements) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", listCallType(), 1L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(26, null, error);
            }
        }

        try {
            return (List)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(elements);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger0() {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869217L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(27, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger1() {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869218L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(28, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger2() {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869219L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(29, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger3() {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869220L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(30, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger4() {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869221L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(31, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger5() {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869222L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(32, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger6() {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869223L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(33, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger7() {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869224L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(34, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger8() {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869220L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(35, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger9() {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869225L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(36, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger10() {
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869226L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(37, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger11() {
        CallSiteLinker linker = CallSiteLinker.cells.get(38);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(38, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869227L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(38, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger12() {
        CallSiteLinker linker = CallSiteLinker.cells.get(39);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(39, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869228L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(39, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger13() {
        CallSiteLinker linker = CallSiteLinker.cells.get(40);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(40, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869229L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(40, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyTrigger14() {
        CallSiteLinker linker = CallSiteLinker.cells.get(41);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(41, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869230L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(41, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String moduleName() {
        CallSiteLinker linker = CallSiteLinker.cells.get(42);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(42, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869200L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(42, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String triggerSettingA() {
        CallSiteLinker linker = CallSiteLinker.cells.get(43);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(43, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 8589934669L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(43, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String triggerSettingB() {
        CallSiteLinker linker = CallSiteLinker.cells.get(44);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(44, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 8589934670L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(44, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String triggerSettingC() {
        CallSiteLinker linker = CallSiteLinker.cells.get(45);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(45, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 12884901970L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(45, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resetSettingA() {
        CallSiteLinker linker = CallSiteLinker.cells.get(46);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(46, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 8589934669L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(46, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resetSettingB() {
        CallSiteLinker linker = CallSiteLinker.cells.get(47);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(47, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 8589934670L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(47, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resetSettingC() {
        CallSiteLinker linker = CallSiteLinker.cells.get(48);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(48, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 12884901970L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(48, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String groundAlertText() {
        CallSiteLinker linker = CallSiteLinker.cells.get(49);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(49, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869231L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(49, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replyPrefix() {
        CallSiteLinker linker = CallSiteLinker.cells.get(50);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(50, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869232L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(50, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static double scaledValue(double first, double second) {
        CallSiteLinker linker = CallSiteLinker.cells.get(51);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(51, CallSiteLinker.link(callBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 0L, 1), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(51, null, error);
            }
        }

        try {
            return (double)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType doubleCallType() {
        Class[] parameterTypes = new Class[] {Double.TYPE, Double.TYPE};
        return MethodType.methodType(Double.TYPE, parameterTypes);
    }

    private static String replySentNotice() {
        CallSiteLinker linker = CallSiteLinker.cells.get(52);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(52, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869233L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(52, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String keywordAlertText() {
        CallSiteLinker linker = CallSiteLinker.cells.get(53);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(53, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869234L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(53, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String helpCommand() {
        CallSiteLinker linker = CallSiteLinker.cells.get(54);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(54, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869235L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(54, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String helpNoticePrefix() {
        CallSiteLinker linker = CallSiteLinker.cells.get(55);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(55, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869236L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(55, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String helpSplitRegex() {
        CallSiteLinker linker = CallSiteLinker.cells.get(56);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(56, CallSiteLinker.link(stringBootstrap(), MethodHandles.lookup(), "get", stringGetType(), 17179869237L), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(56, null, error);
            }
        }

        try {
            return (String)((MethodHandle)((CallSite)linker.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches each linked call site or bootstrap handle (or its linkage error) by cell index
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(57);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
