package app.aim;

import app.bootstrap.alt.AltDispatcher;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.impl.player.MotionEvent;

import net.minecraft.network.play.client.C03PacketPlayer;

import net.minecraft.client.Minecraft;
public class MovementUtil {

    private static Minecraft context = gameClient();

    /**
     * Applies the sprint boost along the player's yaw, scaled by the given factor,
     * and marks the player as airborne.
     */
    public static void reduceSprintMotion(float amount) {
        if (context.thePlayer.isSprinting()) {
            float yawRad = context.thePlayer.rotationYaw * 0.017453292F;
            float delta = 0.2f * amount;
            context.thePlayer.motionX -= sinYaw(yawRad) * delta;
            context.thePlayer.motionZ += cosYaw(yawRad) * delta;
        }
        context.thePlayer.isAirBorne = true;
    }

    /**
     * Sets the event's horizontal motion from the movement input and yaw at the given speed.
     */
    public static void setDirectionalMotion(MotionEvent event, double speed) {
        double forward = context.thePlayer.movementInput.moveForward;
        double strafe = context.thePlayer.movementInput.moveStrafe;
        float baseYaw = context.thePlayer.rotationYaw;

        if (forward == 0 && strafe == 0) {
            event.setX(0);
            event.setZ(0);
        } else {
            if (forward != 0) {
                if (strafe > 0) baseYaw += (forward > 0 ? -45 : 45);
                else if (strafe < 0) baseYaw += (forward > 0 ? 45 : -45);
                strafe = 0;
                if (forward > 0) forward = 1;
                else if (forward < 0) forward = -1;
            }
            event.setX(forward * speed * -sin(toRadians(baseYaw)) + strafe * speed * cos(toRadians2(baseYaw)));
            event.setZ(forward * speed * cos2(toRadians3(baseYaw)) - strafe * speed * -sin2(toRadians4(baseYaw)));
        }
    }

    /**
     * Sends a position packet offset along the movement direction with the given speed and Y offset,
     * then moves the player there.
     */
    public static void sendPositionOffset(MotionEvent event, double offsetSpeed, double yOffset) {
        float yaw = context.thePlayer.rotationYaw + (context.thePlayer.moveForward < 0f ? 180 : 0);
        if (context.thePlayer.moveStrafing < 0f) yaw += (context.thePlayer.moveForward < 0f ? -45 : (context.thePlayer.moveForward == 0f ? 90 : 45));
        if (context.thePlayer.moveStrafing > 0f) yaw -= (context.thePlayer.moveForward < 0f ? -45 : (context.thePlayer.moveForward == 0f ? 90 : 45));
        float yawRad = yaw * 0.017453292F;

        double newX = context.thePlayer.posX + (-sinMovementDelta(yawRad) * offsetSpeed);
        double newY = context.thePlayer.posY + yOffset;
        double newZ = context.thePlayer.posZ + (cosMovementDelta(yawRad) * offsetSpeed);

        context.thePlayer.sendQueue.addToSendQueue(new C03PacketPlayer.C04PacketPlayerPosition(newX, newY, newZ, context.thePlayer.onGround));
        context.thePlayer.setPosition(newX, newY, newZ);
    }

    /**
     * Calculates the player's movement yaw, in radians, based on movement direction.
     */
    public static float getMoveYaw() {
        float yaw = context.thePlayer.rotationYaw + (context.thePlayer.moveForward < 0f ? 180 : 0);
        if (context.thePlayer.moveStrafing < 0f) yaw += (context.thePlayer.moveForward < 0f ? -45 : (context.thePlayer.moveForward == 0f ? 90 : 45));
        if (context.thePlayer.moveStrafing > 0f) yaw -= (context.thePlayer.moveForward < 0f ? -45 : (context.thePlayer.moveForward == 0f ? 90 : 45));
        return yaw * 0.017453292F;
    }

    public static double square(double value) {
        return value * value;
    }

    /**
     * Returns the player's current horizontal speed.
     */
    public static double getHorizontalSpeed() {
        return hypot(context.thePlayer.motionX, context.thePlayer.motionZ);
    }

    /**
     * Sets the player's horizontal movement speed based on current direction.
     */
    public static void setHorizontalSpeed(double speed) {
        context.thePlayer.motionX = -sinMovement(moveYawX()) * speed;
        context.thePlayer.motionZ = cosMovement(moveYawZ()) * speed;
    }

    // Each call below is linked lazily through the dispatcher's bootstrap method
    // and cached in its own cell of CallSiteLinker.cells.

    private static Minecraft gameClient() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(0, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(0, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static float sinYaw(float yaw) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(2, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatToFloatType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(2, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static float cosYaw(float yaw) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(3, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatToFloatType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(3, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double sin(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(4, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(4, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double toRadians(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(5, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(5, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double cos(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(6, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(6, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double toRadians2(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(7, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(7, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double cos2(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(8, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(8, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double toRadians3(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(9, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(9, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double sin2(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(10, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(10, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double toRadians4(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(11, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(11, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double sinMovementDelta(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(12, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(12, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double cosMovementDelta(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(13, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToDoubleType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(13, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static double hypot(double a, double b) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(14, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", hypotType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(14, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static float sinMovement(float angleRad) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(15, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatToFloatType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(15, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(angleRad);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static float moveYawX() {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(16, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatResultType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(16, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static float cosMovement(float angleRad) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(17, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatToFloatType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(17, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(angleRad);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static float moveYawZ() {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(18, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatResultType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(18, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType gameClientType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    private static MethodType floatToFloatType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodType doubleToDoubleType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodType hypotType() {
        Class<?>[] parameters = {double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodType floatResultType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells;
        private final Object value;
        private final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(19);
        }

        CallSiteLinker(Object linkedValue, LinkageError linkageError) {
            this.value = linkedValue;
            this.error = linkageError;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable bootstrapThrowable) {
                throw new BootstrapMethodError(bootstrapThrowable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectionError) {
            if (reflectionError.getCause() instanceof LinkageError) {
                return (LinkageError)reflectionError.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
                converted = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(reflectionError.getMessage());
            }
            converted.initCause(reflectionError.getCause() != null ? reflectionError.getCause() : reflectionError);
            return converted;
        }

        static CallSiteLinker store(int index, Object linkedValue, LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(linkedValue, linkageError));
            return CallSiteLinker.cells.get(index);
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable bootstrapThrowable) {
                throw new BootstrapMethodError(bootstrapThrowable);
            }
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }
}
