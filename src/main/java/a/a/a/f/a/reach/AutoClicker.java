package a.a.a.f.a.reach;

import app.client.core.Client;
import client.module.Module;
import app.module.setting.impl.NumberSetting2;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.input.ClickMouseEvent;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.client.gui.inventory.GuiInventory;

public class AutoClicker

extends Module {
    public int delayTicks;
    public double elapsedTicks;
    private NumberSetting2<Integer> cpsRange = new NumberSetting2<>(settingName(), defaultValue(1), maximum(20), minimum(1), softLimit(8), hardLimit(12));
    public int attackKeyCode;

    public AutoClicker() {
        super(moduleName(), Category.COMBAT, new Color(10789534).getRGB());
        this.attackKeyCode = mc().gameSettings.keyBindAttack.getKeyCode();
        this.setDescription(descriptionText());
    }

    private int nextDelay() {
        int base = 20 / AutoClicker.delayFromRange(this.cpsRange.getSoftLimit().intValue(), this.cpsRange.getHardLimit().intValue());
        int roll = AutoClicker.rollPercent(1, 100);
        if (roll <= 50) {
            return base;
        }
        if (roll <= 89) {
            return base + 1;
        }
        if (roll <= 98) {
            return base + 2;
        }
        return base - 1 + AutoClicker.rollBurst(4, 6);
    }

    private void pressAttackKey() {
        AutoClicker.releaseKeyState(this.attackKeyCode, false);
        AutoClicker.pressKeyState(this.attackKeyCode, true);
        AutoClicker.tickKey(this.attackKeyCode);
    }

    private void performClick() {
        ClickMouseEvent clickEvent = new ClickMouseEvent();
        Client.ClientInstance.getEventBus().dispatch(clickEvent);
        if (mc().objectMouseOver == null) {
            System.out.print(AutoClicker.noHitMessage());
        } else {
            switch (mc().objectMouseOver.typeOfHit) {
                case MISS:
                case ENTITY: {
                    mc().rightClickDelayTimer = 0;
                    this.pressAttackKey();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        if (!event.isPre()) {
            return;
        }
        if (mc().thePlayer == null) {
            return;
        }
        if (mc().currentScreen instanceof GuiInventory || mc().thePlayer.capabilities.isCreativeMode) {
            return;
        }
        if (!(mc().thePlayer.openContainer == null || mc().thePlayer.openContainer.windowId == 0)) {
            return;
        }
        if (AutoClicker.this.isButtonDown(0)) {
            this.elapsedTicks += 1.0;
            if (this.elapsedTicks >= (double)this.delayTicks) {
                this.performClick();
                this.delayTicks = this.nextDelay();
                this.elapsedTicks = 0.0;
            }
        } else {
            this.elapsedTicks = AutoClicker.idleValue(-2, 0);
        }
    }

    private static String settingName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934679L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle dispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static Integer defaultValue(int value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle altDispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altDispatcherBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType altDispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType integerSiteType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    private static Integer maximum(int value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer minimum(int value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer softLimit(int value) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer hardLimit(int value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String moduleName() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 12884901919L), null);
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

    private static String descriptionText() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 12884901920L), null);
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

    private static int delayFromRange(int first, int second) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", intPairSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intPairSiteType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static int rollPercent(int first, int second) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", intPairSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int rollBurst(int first, int second) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", intPairSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void releaseKeyState(int keyCode, boolean state) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", keyStateSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(keyCode, state);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType keyStateSiteType() {
        Class<?>[] parameters = {int.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void pressKeyState(int keyCode, boolean state) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", keyStateSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(keyCode, state);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void tickKey(int keyCode) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", keySiteType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(keyCode);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType keySiteType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String noHitMessage() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 12884901921L), null);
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

    private static boolean isButtonDown(int button) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", buttonSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(button);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType buttonSiteType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static int idleValue(int first, int second) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", intPairSiteType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked call site or bootstrap handle, or the linkage error it failed with.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
