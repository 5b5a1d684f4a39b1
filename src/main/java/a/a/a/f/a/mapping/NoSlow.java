package a.a.a.f.a.mapping;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import client.module.Module;
import app.module.setting.impl.BooleanSetting;
import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.SlowdownEvent;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class NoSlow extends Module {

    private BooleanSetting blockingSetting;
    private BooleanSetting itemSlowdownSetting;
    private BooleanSetting sprintingSlowdownSetting;
    private BooleanSetting soulSandSlowdownSetting;

    public NoSlow() {
        super(moduleName(), Category.MOVEMENT, new Color(168, 166, 158).getRGB());
        blockingSetting = new BooleanSetting(blockingName(), blockingDefault(false));
        itemSlowdownSetting = new BooleanSetting(itemSlowdownName(), itemSlowdownDefault(true));
        sprintingSlowdownSetting = new BooleanSetting(sprintingSlowdownName(), sprintingSlowdownDefault(true));
        soulSandSlowdownSetting = new BooleanSetting(soulSandSlowdownName(), soulSandSlowdownDefault(true));
        setDescription(moduleDescription());
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        if (blockingSetting.getValue()) return;
        if (event.isPre()) {
            if (mc().thePlayer.getHeldItem() != null &&
                    mc().thePlayer.isBlocking() &&
                    mc().thePlayer.onGround &&
                    (mc().gameSettings.keyBindForward.isKeyDown() |
                            mc().gameSettings.keyBindBack.isKeyDown() ||
                            mc().gameSettings.keyBindLeft.isKeyDown() ||
                            mc().gameSettings.keyBindRight.isKeyDown())) {
                mc().thePlayer.sendQueue.addToSendQueue(new C07PacketPlayerDigging(C07PacketPlayerDigging.Action.RELEASE_USE_ITEM, BlockPos.ORIGIN, EnumFacing.DOWN));
            }
        } else {
            if (mc().thePlayer.getHeldItem() != null &&
                    mc().thePlayer.isBlocking() &&
                    mc().thePlayer.onGround &&
                    (mc().gameSettings.keyBindForward.isKeyDown() |
                            mc().gameSettings.keyBindBack.isKeyDown() ||
                            mc().gameSettings.keyBindLeft.isKeyDown() ||
                            mc().gameSettings.keyBindRight.isKeyDown())) {
                mc().thePlayer.sendQueue.addToSendQueue(new C08PacketPlayerBlockPlacement(mc().thePlayer.getHeldItem()));
            }
        }
    }

    @Handler
    public void onSlowdown(SlowdownEvent event) {
        switch (event.getType()) {
            case Item: {
                if (itemSlowdownSetting.getValue()) event.setCanceled(true);
                if (mc().gameSettings.keyBindSprint.isKeyDown()) mc().thePlayer.setSprinting(true);
                break;
            }
            case Sprinting: {
                if (sprintingSlowdownSetting.getValue()) event.setCanceled(true);
                break;
            }
            case SoulSand: {
                if (soulSandSlowdownSetting.getValue()) event.setCanceled(true);
                break;
            }
        }
    }

    private static MethodHandle dispatcherHandle() {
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

    private static MethodType stringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String blockingName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 12884901901L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle altDispatcherHandle() {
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

    private static MethodType booleanType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Boolean.class, parameters);
    }

    private static Boolean blockingDefault(boolean defaultValue) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(altDispatcherHandle(), MethodHandles.lookup(), "call", booleanType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(defaultValue);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String itemSlowdownName() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 12884901947L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Boolean itemSlowdownDefault(boolean defaultValue) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(altDispatcherHandle(), MethodHandles.lookup(), "call", booleanType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(defaultValue);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String sprintingSlowdownName() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 12884901948L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Boolean sprintingSlowdownDefault(boolean defaultValue) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(altDispatcherHandle(), MethodHandles.lookup(), "call", booleanType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(defaultValue);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String soulSandSlowdownName() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 12884901949L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Boolean soulSandSlowdownDefault(boolean defaultValue) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(altDispatcherHandle(), MethodHandles.lookup(), "call", booleanType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(defaultValue);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String moduleName() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 12884901946L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String moduleDescription() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 12884901950L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches each lazily linked call site or method handle, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
