package app.feature.module.fall;

import client.module.Module;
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
import moonx.ohare.client.event.impl.game.PacketEvent;
import moonx.ohare.client.event.impl.player.BoundingBoxEvent;
import moonx.ohare.client.event.impl.player.MotionEvent;
import moonx.ohare.client.event.impl.player.PushEvent;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.network.play.client.C03PacketPlayer;

public class Blink extends Module {
    private double savedX;
    private double savedY;
    private double savedZ;

    private double savedYaw;
    private double savedPitch;

    public Blink() {
        super(moduleName(), Category.PLAYER, new Color(0x00A0ff).getRGB());
        setDescription(description());
    }

    @Override
    public void onEnable() {
        if (checkWorldOnEnable(mc().theWorld)) {
            savedX = mc().thePlayer.posX;
            savedY = mc().thePlayer.posY;
            savedZ = mc().thePlayer.posZ;

            savedYaw = mc().thePlayer.rotationYaw;
            savedPitch = mc().thePlayer.rotationPitch;

            // Stand-in copy of the player left at the starting position
            EntityOtherPlayerMP puppet = new EntityOtherPlayerMP(mc().theWorld, mc().thePlayer.getGameProfile());
            puppet.inventory = mc().thePlayer.inventory;
            puppet.inventoryContainer = mc().thePlayer.inventoryContainer;
            puppet.setPositionAndRotation(savedX, mc().thePlayer.getEntityBoundingBox().minY, savedZ, mc().thePlayer.rotationYaw, mc().thePlayer.rotationPitch);
            puppet.rotationYawHead = mc().thePlayer.rotationYawHead;
            puppet.setSneaking(mc().thePlayer.isSneaking());


            mc().theWorld.addEntityToWorld(-6969, puppet);
        }
    }

    @Override
    public void onDisable() {
        if(checkWorldOnDisable(mc().theWorld)) {
            mc().thePlayer.jumpMovementFactor = 0.02f;
            mc().thePlayer.setPosition(savedX, savedY, savedZ);

            mc().thePlayer.sendQueue.addToSendQueue(new C03PacketPlayer.C04PacketPlayerPosition(mc().thePlayer.posX, mc().thePlayer.posY + 0.01D, mc().thePlayer.posZ, mc().thePlayer.onGround));

            mc().thePlayer.noClip = false;
            mc().theWorld.removeEntityFromWorld(-6969);

            mc().thePlayer.motionY = 0;

            mc().thePlayer.rotationPitch = (float) savedPitch;
            mc().thePlayer.rotationYaw = (float) savedYaw;
            savedPitch = 0;
            savedYaw = 0;
        }
        mc().renderGlobal.loadRenderers();
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        mc().thePlayer.setVelocity(0, 0, 0);
        mc().thePlayer.jumpMovementFactor = 1.0f;

        if (mc().currentScreen == null) {
            if (jumpHeld(mc().gameSettings.keyBindJump)) {
                mc().thePlayer.motionY += 1D;
            }
            if (sneakHeld(mc().gameSettings.keyBindSneak)) {
                mc().thePlayer.motionY -= 1D;
            }
        }
        mc().thePlayer.noClip = true;
        mc().thePlayer.renderArmPitch = 5000.0f;
    }

    @Handler
    public void onMotion(MotionEvent event) {

        applyMotion(event, 1);
        if (!sneakHeldForMotion(mc().gameSettings.keyBindSneak) && !jumpHeldForMotion(mc().gameSettings.keyBindJump)) {
            event.setY(2 * -(mc().thePlayer.rotationPitch / 180) * (int) mc().thePlayer.movementInput.moveForward);
        }
    }

    @Handler
    public void onPacket(PacketEvent event) {
        if (event.isSending()) {
            event.setCanceled(true);
        }
    }


    @Handler
    public void onBoundingBox(BoundingBoxEvent event) {
        event.setBoundingBox(null);
    }

    @Handler
    public void onPush(PushEvent event) {
        event.setCanceled(true);
    }

    // Sets the event's horizontal motion from the movement input and yaw at the given speed.
    private void applyMotion(MotionEvent event, double speed) {
        double forward = mc().thePlayer.movementInput.moveForward;
        double strafe = mc().thePlayer.movementInput.moveStrafe;
        float yaw = mc().thePlayer.rotationYaw;

        if (forward == 0.0D && strafe == 0.0D) {
            event.setX(0.0D);
            event.setZ(0.0D);
        } else {
            if (forward != 0.0D) {
                if (strafe > 0.0D) {
                    yaw += forward > 0.0D ? -45 : 45;
                } else if (strafe < 0.0D) {
                    yaw += forward > 0.0D ? 45 : -45;
                }
                strafe = 0.0D;
                if (forward > 0.0D) {
                    forward = 1.0D;
                } else if (forward < 0.0D) {
                    forward = -1.0D;
                }
            }
            event.setX(forward * speed * -Math.sin(Math.toRadians(yaw)) + strafe * speed * Math.cos(Math.toRadians(yaw)));
            event.setZ(forward * speed * Math.cos(Math.toRadians(yaw)) - strafe * speed * -Math.sin(Math.toRadians(yaw)));
        }
    }

    private static String moduleName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836482L), null);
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

    private static MethodHandle stringBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String description() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836483L), null);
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

    private static boolean checkWorldOnEnable(Object world) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", worldCheckType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(world);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle callBootstrap() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType callBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType worldCheckType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean checkWorldOnDisable(Object world) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", worldCheckType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(world);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean jumpHeld(KeyBinding key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", keyCheckType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType keyCheckType() {
        Class<?>[] parameters = {KeyBinding.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean sneakHeld(KeyBinding key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", keyCheckType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean sneakHeldForMotion(KeyBinding key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", keyCheckType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean jumpHeldForMotion(KeyBinding key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", keyCheckType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each call site once through its bootstrap method and caches the result or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
