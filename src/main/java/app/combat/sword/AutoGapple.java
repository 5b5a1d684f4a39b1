package app.combat.sword;

import client.module.Module;
import app.aim.Stopwatch;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;

import java.awt.Color;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.Item;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C09PacketHeldItemChange;
import net.minecraft.potion.Potion;

public class AutoGapple extends Module {
    private boolean eating;
    private int savedSlot = -1;

    public static boolean swapping = false;

    private final Stopwatch timer = new Stopwatch();

    private final BooleanSetting headSetting =
            new BooleanSetting(headSettingName(), headSettingDescription(), headSettingDefault(true));

    private final BooleanSetting gappleSetting =
            new BooleanSetting(gappleSettingName(), gappleSettingDescription(), gappleSettingDefault(true));

    private final NumberSetting<Integer> healthThreshold =
            new NumberSetting<>(healthThresholdName(), healthThresholdDefault(10), healthThresholdMinimum(1),
                    healthThresholdMaximum(20), healthThresholdStep(1));

    private final NumberSetting<Integer> swapDelay =
            new NumberSetting<>(swapDelayName(), swapDelayDefault(750), swapDelayMinimum(100),
                    swapDelayMaximum(2000), swapDelayStep(25));

    public AutoGapple() {
        super(moduleName(), Category.bed, new Color(255, 255, 0).getRGB());
        setDescription(moduleDescription());
        setSuffix(moduleSuffix());
    }

    @Override
    public void onDisable() {
        swapping = false;

        if (eating) {
            releaseUseKey();
            restoreSlot();
        }

        eating = false;
        savedSlot = -1;

        timer.restart();

        super.onDisable();
    }

    @Override
    public void onEnable() {
        swapping = false;

        if (eating) {
            releaseUseKey();
            restoreSlot();
        }

        super.onEnable();
    }

    private void releaseUseKey() {
        if (mc().gameSettings != null) {
            KeyBinding use = mc().gameSettings.keyBindUseItem;
            if (use != null) use.pressed = false;
        }
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        if (mc().thePlayer == null) return;

        InventoryPlayer inv = mc().thePlayer.inventory;
        if (inv == null) return;

        swapping = false;

        if (isPrimaryButtonDown(0) || isSecondaryButtonDown(1)) {
            return;
        }

        KeyBinding useKey = mc().gameSettings.keyBindUseItem;

        if (!timer.hasElapsed(swapDelay.getValue())) {
            eating = false;
            releaseUseKey();
            restoreSlot();
            return;
        }

        if (mc().thePlayer.capabilities.isCreativeMode || mc().thePlayer.isPotionActive(Potion.regeneration)) {
            timer.restart();

            if (eating) {
                eating = false;
                releaseUseKey();
                restoreSlot();
            }
            return;
        }

        if (mc().thePlayer.getHealth() >= healthThreshold.getValue()) {
            timer.restart();

            if (eating) {
                eating = false;
                releaseUseKey();
                restoreSlot();
            }
            return;
        }

        boolean used = false;

        // first pass handles the golden apple, second pass the head
        for (int pass = 0; pass < 2; pass++) {
            boolean isHead = pass != 0;

            if (isHead) {
                if (!headSetting.isEnabled() || eating) continue;
            } else {
                if (!gappleSetting.isEnabled()) {
                    eating = false;
                    releaseUseKey();
                    restoreSlot();
                    continue;
                }
            }

            int apple;
            if (isHead) {
                apple = findSlotOf(397);
            } else {
                apple = findSlotOf(322);
            }
            if (apple == -1) continue;

            int old = inv.currentItem;

            swapping = true;

            if (isHead) {
                mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(apple));
                mc().thePlayer.sendQueue.addToSendQueue(new C08PacketPlayerBlockPlacement(inv.getCurrentItem()));
                mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(old));
                timer.restart();
                used = true;
            } else {
                inv.currentItem = apple;
                useKey.pressed = true;

                if (!eating) {
                    eating = true;
                    savedSlot = old;
                    used = true;
                }
            }

            if (used) {
                sendChatMessage(formatMessage(messageTemplate(), new Object[]{isHead ? headLabel() : gappleLabel()}));
            }
        }
    }

    private void restoreSlot() {
        EntityPlayerSP p = mc().thePlayer;
        if (p == null) return;

        InventoryPlayer inv = p.inventory;
        if (inv == null) return;

        if (savedSlot == -1) return;

        inv.currentItem = savedSlot;
        savedSlot = -1;
    }

    private int findSlotOf(int idNum) {
        for (int i = 0; i < 9; i++) {
            if (mc().thePlayer.inventory.mainInventory[i] != null) {
                Item s = mc().thePlayer.inventory.mainInventory[i].getItem();

                if (getItemId(s) == idNum) return i;
            }
        }
        return -1;
    }

private static final class CallSiteLinker {
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>(29);
    final Object value;
    final LinkageError error;
    CallSiteLinker(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
        return cells.get(cell);
    }
    Object get() {
        if (error != null) throw error;
        return value;
    }
    static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
        try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
            if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))
                throw new java.lang.invoke.WrongMethodTypeException();
            return made;
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
        }
    }
    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
        try {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                throw new java.lang.BootstrapMethodError();
            return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
        }
    }
    static LinkageError failure(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
        if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
        if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
    }
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
private static String headSettingName() {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934602L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
        }
    }
    return (java.lang.invoke.MethodHandle) linked.get();
}
private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class };
    return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
}
private static java.lang.invoke.MethodType stringSupplierType() {
    Class<?>[] parameters = {  };
    return java.lang.invoke.MethodType.methodType(String.class, parameters);
}
private static String headSettingDescription() {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934603L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Boolean headSettingDefault(boolean value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", booleanToBooleanType(), 0L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
        }
    }
    try {
        return (Boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodHandle altBootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
        }
    }
    return (java.lang.invoke.MethodHandle) linked.get();
}
private static java.lang.invoke.MethodType altBootstrapType() {
    Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, int.class };
    return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
}
private static java.lang.invoke.MethodType booleanToBooleanType() {
    Class<?>[] parameters = { boolean.class };
    return java.lang.invoke.MethodType.methodType(Boolean.class, parameters);
}
private static String gappleSettingName() {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934604L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String gappleSettingDescription() {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934605L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Boolean gappleSettingDefault(boolean value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(7);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", booleanToBooleanType(), 0L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
        }
    }
    try {
        return (Boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String healthThresholdName() {
    CallSiteLinker linked = CallSiteLinker.cells.get(8);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934606L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer healthThresholdDefault(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(9);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodType intToIntegerType() {
    Class<?>[] parameters = { int.class };
    return java.lang.invoke.MethodType.methodType(Integer.class, parameters);
}
private static Integer healthThresholdMinimum(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(10);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer healthThresholdMaximum(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(11);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer healthThresholdStep(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(12);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String swapDelayName() {
    CallSiteLinker linked = CallSiteLinker.cells.get(13);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934607L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer swapDelayDefault(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(14);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer swapDelayMinimum(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(15);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer swapDelayMaximum(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(16);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static Integer swapDelayStep(int value) {
    CallSiteLinker linked = CallSiteLinker.cells.get(17);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
        }
    }
    try {
        return (Integer) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String moduleName() {
    CallSiteLinker linked = CallSiteLinker.cells.get(18);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934601L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String moduleDescription() {
    CallSiteLinker linked = CallSiteLinker.cells.get(19);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934608L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String moduleSuffix() {
    CallSiteLinker linked = CallSiteLinker.cells.get(20);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934609L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static boolean isPrimaryButtonDown(int button) {
    CallSiteLinker linked = CallSiteLinker.cells.get(21);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToBooleanType(), 0L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, null, error);
        }
    }
    try {
        return (boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(button);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodType intToBooleanType() {
    Class<?>[] parameters = { int.class };
    return java.lang.invoke.MethodType.methodType(boolean.class, parameters);
}
private static boolean isSecondaryButtonDown(int button) {
    CallSiteLinker linked = CallSiteLinker.cells.get(22);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", intToBooleanType(), 0L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, null, error);
        }
    }
    try {
        return (boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(button);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static void sendChatMessage(String message) {
    CallSiteLinker linked = CallSiteLinker.cells.get(23);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(23, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", stringToVoidType(), 2L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, null, error);
        }
    }
    try {
        ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(message);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodType stringToVoidType() {
    Class<?>[] parameters = { String.class };
    return java.lang.invoke.MethodType.methodType(void.class, parameters);
}
private static String formatMessage(String format, Object[] args) {
    CallSiteLinker linked = CallSiteLinker.cells.get(24);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(24, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", formatType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(format, args);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodType formatType() {
    Class<?>[] parameters = { String.class, Object[].class };
    return java.lang.invoke.MethodType.methodType(String.class, parameters);
}
private static String messageTemplate() {
    CallSiteLinker linked = CallSiteLinker.cells.get(25);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934610L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String headLabel() {
    CallSiteLinker linked = CallSiteLinker.cells.get(26);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934611L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(26, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static String gappleLabel() {
    CallSiteLinker linked = CallSiteLinker.cells.get(27);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringSupplierType(), 8589934612L), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(27, null, error);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static int getItemId(Item item) {
    CallSiteLinker linked = CallSiteLinker.cells.get(28);
    if (linked == null) {
        try {
            linked = CallSiteLinker.keep(28, CallSiteLinker.site(altBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "call", itemToIntType(), 3L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(28, null, error);
        }
    }
    try {
        return (int) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(item);
    } catch (Throwable thrown) {
        throw CallSiteLinker.pass(thrown);
    }
}
private static java.lang.invoke.MethodType itemToIntType() {
    Class<?>[] parameters = { Item.class };
    return java.lang.invoke.MethodType.methodType(int.class, parameters);
}
}
