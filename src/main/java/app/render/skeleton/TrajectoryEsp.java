/*
 * Draws, on each 3D render event, a predicted flight path for the held item when it is a bow,
 * snowball, egg or ender pearl. onRender3D builds a start point near the player's eyes and a
 * launch velocity from yaw and pitch. It then steps that point through 1000 ticks of drag and
 * gravity, sending one vertex per step between beginPrimitive and endPrimitive. Every rendering
 * and math helper it uses is a private static wrapper that links a call site on first use and
 * keeps it in its own fixed slot of CallSiteLinkage.cache, numbered 0 to 49 to match the cache
 * length of 50. The display name handed to the superclass is obtained the same way, through
 * readName.
 */
package app.render.skeleton;

import app.bootstrap.alt.AltDispatcher;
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
import moonx.ohare.client.event.impl.render.Render3DEvent;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemEgg;
import net.minecraft.item.ItemEnderPearl;
import net.minecraft.item.ItemSnowball;

/**
 * The module keeps no instance fields; every value a frame needs is a local in onRender3D, so
 * frames do not depend on one another.
 */
public class TrajectoryEsp extends Module {
    public TrajectoryEsp() {
        // The display name is fetched while the object is being built, so a linkage error cached
        // for slot 0 is thrown out of this constructor. Color(int) reads its argument as packed
        // RGB, and getRGB returns it with alpha set to 255.
        super(readName(), Category.RENDER, new Color(12697657).getRGB());
    }

    /**
     * The outer pushMatrix at the top and the translateBack and restoreMatrix calls at the bottom
     * run on both branches of the held-item test. The matrix calls therefore stay paired whether
     * or not anything is drawn.
     */
    @Handler
    public void onRender3D(final Render3DEvent event) {
        pushMatrix();
        loadIdentity();
        // orientCamera receives the same partial-tick value that is later used to interpolate the
        // start position, so camera and path refer to the same moment between ticks.
        mc().entityRenderer.orientCamera(event.getPartialTicks());
        // The negated render position is passed here. translateBack later passes the same three
        // values without negation and links with the same bootstrap arguments, 2L and a
        // three-double void type.
        translateToCamera(-mc().getRenderManager().getRenderPosX(), -mc().getRenderManager().getRenderPosY(), -mc().getRenderManager().getRenderPosZ());
        final EntityPlayerSP eye = mc().thePlayer;
        // An empty hand or any item outside isThrowable skips all drawing. The later lines read
        // inventory.getCurrentItem() rather than getHeldItem() for the type checks.
        if (mc().thePlayer.getHeldItem() != null && isThrowable(mc().thePlayer.getHeldItem().getItem())) {
            // The start point is the position interpolated between the last tick and this one:
            // lastTickPosX 10, posX 11 and partial ticks 0.25 give 10.25. That value is then
            // shifted sideways by 0.16 times the result of the yaw wrapper pair. The yaw is
            // widened to double for radiansYaw, and the result is cast back to float for
            // cosYawOffset.
            double posX = eye.lastTickPosX + (eye.posX - eye.lastTickPosX) * event.getPartialTicks() - cosYawOffset((float) radiansYaw(eye.rotationYaw)) * 0.16f;
            // Y starts at eye height above the interpolated feet position, lowered by the fixed
            // offset written here.
            double posY = eye.lastTickPosY + (eye.posY - eye.lastTickPosY) * event.getPartialTicks() + eye.getEyeHeight() - 0.100149011612;
            // Z mirrors X, but it uses sinYawOffset and the separately cached radiansYawOffsetZ
            // site.
            double posZ = eye.lastTickPosZ + (eye.posZ - eye.lastTickPosZ) * event.getPartialTicks() - sinYawOffset((float) radiansYawOffsetZ(eye.rotationYaw)) * 0.16f;
            // The factor is 1 for a bow and 0.4 for the other three throwables, and it multiplies
            // all three direction components alike.
            float multiplyStrength = 1.0F;
            if (!(eye.inventory.getCurrentItem().getItem() instanceof ItemBow)) {
                multiplyStrength = 0.4f;
            }
            // Direction comes from yaw and pitch through pairs of wrappers. Each radians-named
            // wrapper links with 3L and a double-to-double type, and each trig-named wrapper links
            // with 4L or 5L and a float-to-float type. The sign is flipped on X and Y here but not
            // on Z.
            double motionX = -sinYawDir((float) radiansYawDir(eye.rotationYaw)) * cosPitchDirX((float) radiansPitchDirX(eye.rotationPitch)) * multiplyStrength;
            double motionZ = cosYawDir((float) radiansYawDirZ(eye.rotationYaw)) * cosPitchDirZ((float) radiansPitchDirZ(eye.rotationPitch)) * multiplyStrength;
            double motionY = -sinPitchDir((float) radiansPitchDir(eye.rotationPitch)) * multiplyStrength;
            // Dividing each component by the vector's length makes it unit length. For example,
            // (0.3, 0, 0.4) has length 0.5 and becomes (0.6, 0, 0.8). After this, the launch speed
            // is set only by the scaling below.
            double distance = sqrt(motionX * motionX + motionY * motionY + motionZ * motionZ);
            motionX /= distance;
            motionY /= distance;
            motionZ /= distance;
            // This four-value colour is set once, before the primitive begins; the loop also sets
            // a three-value colour before every vertex.
            color(1.0, 0.0, 0.0, 0.5);
            if (eye.inventory.getCurrentItem().getItem() instanceof ItemBow) {
                // The charge comes from how long the bow has been drawn: 72000 minus the remaining
                // use count, over 20. A count of 71990 gives 10 / 20 = 0.5, and the next line
                // turns that into (0.25 + 1.0) / 3 ≈ 0.417.
                float bowPower = (72000 - eye.getItemInUseCount()) / 20.0f;
                bowPower = (bowPower * bowPower + bowPower * 2.0f) / 3.0f;
                // Anything above 1 is clamped. A count of 71980 gives 1.0, then (1 + 2) / 3 = 1.0.
                // A count of 0 gives 3600, which also ends at 1.
                if (bowPower > 1.0f) {
                    bowPower = 1.0f;
                }
                // A charge of 0.1 or less, such as 0 from a count of exactly 72000, is raised to
                // full power rather than drawn as a weak shot.
                if (bowPower <= 0.1f) {
                    bowPower = 1.0f;
                }
                // Speed for a bow is bowPower × 2 × 1.5. Full power gives 3.0 per tick, and the
                // 0.417 example gives about 1.25.
                final float pow = bowPower * 2.0f;
                final float multiply = 1.5f;
                motionX *= pow * multiply;
                motionY *= pow * multiply;
                motionZ *= pow * multiply;
            } else {
                // Snowballs, eggs and ender pearls always start at speed 1.5 along the unit
                // direction.
                final float pow = 1.0f;
                final double multiply = 1.5;
                motionX *= pow * multiply;
                motionY *= pow * multiply;
                motionZ *= pow * multiply;
            }
            {
                // pushMatrixState links with exactly the same bootstrap arguments as pushMatrix,
                // 0L and a no-argument void type, but it is cached in its own slot, 22. It is
                // matched by popMatrix after endPrimitive.
                pushMatrixState();
                // The state is set after the inner push and before beginPrimitive, and
                // restoreRenderState runs only after popMatrix, so the state changes wrap the
                // whole primitive.
                setupRenderState();
                lineWidth(1.5f);
                // The value 3 goes unchanged to the linked target. Every vertex emitted before
                // endPrimitive belongs to this one primitive.
                beginPrimitive(3);
                // Gravity is read once, before the loop, from the same current stack that chose
                // the bow or non-bow speed.
                double gravity = projectileGravity(eye.inventory.getCurrentItem().getItem());
                // step the projectile forward with drag and gravity, emitting one vertex per tick
                for (int i = 0; i < 1000; ++i) {
                    // The vertex is captured before the position advances, so the first of the
                    // 1000 points is the start point itself.
                    double x = posX * 1;
                    double y = posY * 1;
                    double z = posZ * 1;
                    // colorRgb runs once per vertex, 1000 times per frame, but its call site is
                    // linked only on the first call ever.
                    colorRgb(1.0, 0, 0);
                    vertex(x, y, z);
                    posX += motionX;
                    posY += motionY;
                    posZ += motionZ;
                    // Drag is applied before gravity, so gravity is never damped in the tick it is
                    // added. Example for a full-power bow shot aimed level along X: the first step
                    // moves 3.0, then vx becomes 2.97 and vy becomes 0 × 0.99 − 0.05 = −0.05.
                    motionX *= 0.99;
                    motionY *= 0.99;
                    motionZ *= 0.99;
                    motionY -= gravity;
                }
                // endPrimitive closes the primitive opened by beginPrimitive; the popMatrix and
                // restoreRenderState calls that follow then reverse the inner push and
                // setupRenderState in that order.
                endPrimitive();
                popMatrix();
                restoreRenderState();
            }
        }
        // These two calls run whether or not a throwable was held, matching the translateToCamera
        // and pushMatrix calls at the top of the method.
        translateBack(mc().getRenderManager().getRenderPosX(), mc().getRenderManager().getRenderPosY(), mc().getRenderManager().getRenderPosZ());
        restoreMatrix();
    }

    /**
     * Makes seven calls with fixed integer codes, then setDepthMask(false). Which linked target
     * each call reaches depends on the bootstrap arguments, not on the wrapper's name: setCapA and
     * disableCapA, for example, pass identical ones (0L and an int-to-void type).
     */
    private void setupRenderState() {
        setCapA(2896);
        setCapB(2848);
        blendFunc(770, 771);
        setCapC(3042);
        disableCapA(3553);
        setCapD(2929);
        setCapE(32925);
        setDepthMask(false);
    }

    /**
     * Passes every code that setupRenderState used, some of them more than once (2929, 3553 and
     * 3042), plus 2884, which setup never passes. setDepthMaskOn links with 2L, while setDepthMask
     * links with 3L.
     */
    private void restoreRenderState() {
        disableCapB(3042);
        disableCapC(3553);
        disableCapD(2929);
        setCapF(32925);
        setDepthMaskOn(true);
        setCapG(2848);
        setCapH(2896);
        setCapI(2929);
        setCapJ(3553);
        setCapK(3042);
        setCapL(2884);
    }

    /**
     * Because isThrowable gates the caller, only four item kinds reach this: a bow gets 0.05, and
     * a snowball, egg or ender pearl gets 0.03.
     */
    private double projectileGravity(final Item item) {
        return (item instanceof ItemBow) ? 0.05 : 0.03;
    }

    /**
     * The checks use instanceof, so subclasses of these four item classes also count as throwable.
     */
    private boolean isThrowable(final Item item) {
        return item instanceof ItemBow || item instanceof ItemSnowball || item instanceof ItemEgg || item instanceof ItemEnderPearl;
    }

    /**
     * The first call links slot 0 through dispatcherBootstrap with the name "get", a ()String type
     * and a fixed long; later calls reuse the cached site. A LinkageError raised while linking is
     * cached too, and linked.get() throws it on this call and on every later one.
     */
    private static String readName() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(0);
        if (linked == null) {
            try {
                // Only LinkageError is caught here. linkSite turns every other non-Error throwable
                // into BootstrapMethodError, which is itself a LinkageError, so those failures are
                // cached as well.
                linked = CallSiteLinkage.store(0,
                        CallSiteLinkage.linkSite(dispatcherBootstrap(), MethodHandles.lookup(), "get", readNameType(), 25769803805L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // The (String) cast makes the exact call type ()String, which linkSite has already
            // checked against the target. Anything the target throws, checked or not, passes
            // unchanged through rethrow; the throw keyword only tells the compiler the method ends
            // here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Resolves the static Dispatcher.bootstrap handle with the type built by bootstrapType and
     * caches it in slot 1. A failed lookup is converted by toLinkageError and cached, so the
     * lookup is not retried.
     */
    private static MethodHandle dispatcherBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter list must match what readName hands to linkSite: lookup, name, type and one
     * long.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType readNameType() {
        Class<?>[] params = {};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2, linked through altBootstrap with "call", a ()void type, 0L and the int 1. Every
     * wrapper from here down follows this same shape and differs only in slot, type and long code.
     */
    private static void pushMatrix() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgsType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Resolves the static AltDispatcher.bootstrap handle into slot 1's companion slot 3. Its type
     * has one more int than Dispatcher's, and every wrapper that uses this handle passes 1 for it.
     */
    private static MethodHandle altBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.store(3, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The trailing int.class lines up with the final 1 passed to linkSite by the wrappers.
     */
    private static MethodType altBootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType voidNoArgsType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 4, 1L and a no-argument void type; it is called right after pushMatrix and before
     * orientCamera.
     */
    private static void loadIdentity() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgsType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 5, 2L. The arguments must be primitive doubles for invokeExact to match the
     * (double,double,double)void type exactly.
     */
    private static void translateToCamera(double x, double y, double z) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidDoubles3Type(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType voidDoubles3Type() {
        Class<?>[] params = {double.class, double.class, double.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 6, 4L. The (float) cast fixes the call's return type; without it, invokeExact would see
     * an Object return and throw WrongMethodTypeException.
     */
    private static float cosYawOffset(float yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType floatToFloatType() {
        Class<?>[] params = {float.class};
        return MethodType.methodType(float.class, params);
    }

    /**
     * Slot 7, 3L. radiansYawOffsetZ, radiansYawDir, radiansYawDirZ, radiansPitchDirX,
     * radiansPitchDirZ and radiansPitchDir pass the same bootstrap arguments, each in its own
     * slot, so each links separately.
     */
    private static double radiansYaw(double yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType doubleToDoubleType() {
        Class<?>[] params = {double.class};
        return MethodType.methodType(double.class, params);
    }

    /**
     * Slot 8, 5L and a float-to-float type, the same arguments as sinYawDir and sinPitchDir.
     */
    private static float sinYawOffset(float yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 9; it is used only for the Z start offset.
     */
    private static double radiansYawOffsetZ(double yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 10; its result is negated by the caller to form motionX.
     */
    private static float sinYawDir(float yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 11; it feeds sinYawDir for motionX.
     */
    private static double radiansYawDir(double yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(11,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 12, 4L, the same arguments as cosYawOffset, cosYawDir and cosPitchDirZ.
     */
    private static float cosPitchDirX(float pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(12,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(pitch);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 13; it feeds cosPitchDirX for motionX.
     */
    private static double radiansPitchDirX(double pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(13,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(pitch);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 14; it forms the unnegated yaw part of motionZ.
     */
    private static float cosYawDir(float yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(14,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 15; it feeds cosYawDir for motionZ.
     */
    private static double radiansYawDirZ(double yaw) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(15,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(yaw);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 16; it is the pitch part of motionZ.
     */
    private static float cosPitchDirZ(float pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(16,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(pitch);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 17; it feeds cosPitchDirZ.
     */
    private static double radiansPitchDirZ(double pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(17,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(pitch);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 18; the caller negates its result to form motionY.
     */
    private static float sinPitchDir(float pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(18,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", floatToFloatType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(18, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(pitch);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 19; it feeds sinPitchDir for motionY.
     */
    private static double radiansPitchDir(double pitch) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(19,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(19, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(pitch);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 20 and 6L, the only site in this class with that code. Its result divides all three
     * motion components.
     */
    private static double sqrt(double value) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(20,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", doubleToDoubleType(), 6L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(20, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 21, 7L, four doubles; it is called once per frame, before the primitive begins.
     */
    private static void color(double red, double green, double blue, double alpha) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(21,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidDoubles4Type(), 7L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType voidDoubles4Type() {
        Class<?>[] params = {double.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 22; the bootstrap arguments are identical to pushMatrix's, slot 2.
     */
    private static void pushMatrixState() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(22,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgsType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 23, 8L. The float parameter keeps the exact (float)void type; a double argument would
     * not match.
     */
    private static void lineWidth(float width) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(23,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidFloatType(), 8L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(width);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType voidFloatType() {
        Class<?>[] params = {float.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 24, 9L, int-to-void; its argument is passed through unchanged.
     */
    private static void beginPrimitive(int mode) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(24,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 9L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(mode);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType voidIntType() {
        Class<?>[] params = {int.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 25, 10L; it has the same three-double type as vertex and translateToCamera but a
     * different long code.
     */
    private static void colorRgb(double x, double y, double z) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(25,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidDoubles3Type(), 10L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(25, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 26, 11L; it is called 1000 times per frame, inside the loop.
     */
    private static void vertex(double x, double y, double z) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(26,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidDoubles3Type(), 11L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(26, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 27, 12L; it takes no arguments and closes what beginPrimitive opened.
     */
    private static void endPrimitive() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(27,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgsType(), 12L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 28, 13L; restoreMatrix passes the same bootstrap arguments from slot 30.
     */
    private static void popMatrix() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(28,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgsType(), 13L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(28, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 29; the bootstrap arguments are identical to translateToCamera's, slot 5, and it
     * receives the un-negated render position.
     */
    private static void translateBack(double x, double y, double z) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(29,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidDoubles3Type(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(29, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 30, 13L; it is the last call of every frame.
     */
    private static void restoreMatrix() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(30,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgsType(), 13L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(30, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 31, 0L. The setCap and disableCap wrappers each pass either 0L or 1L with an
     * int-to-void type, whatever their names say.
     */
    private static void setCapA(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(31,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(31, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 32, 1L.
     */
    private static void setCapB(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(32,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 33, 2L with a two-int void type; 2L is shared with other wrappers of different types.
     */
    private static void blendFunc(int sFactor, int dFactor) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(33,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntPairType(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(33, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sFactor, dFactor);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType voidIntPairType() {
        Class<?>[] params = {int.class, int.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 34, 1L.
     */
    private static void setCapC(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(34,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 35, 0L, the same arguments as setCapA.
     */
    private static void disableCapA(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(35,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 36, 0L.
     */
    private static void setCapD(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(36,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 37, 1L.
     */
    private static void setCapE(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(37,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 38, 3L with a boolean-to-void type; the boolean must stay primitive for invokeExact.
     */
    private static void setDepthMask(boolean mask) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(38,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidBooleanType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(mask);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType voidBooleanType() {
        Class<?>[] params = {boolean.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 39, 0L.
     */
    private static void disableCapB(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(39,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 40, 1L.
     */
    private static void disableCapC(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(40,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(40, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 41, 1L.
     */
    private static void disableCapD(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(41,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 42, 0L.
     */
    private static void setCapF(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(42,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(42, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 43, 2L; it has the same boolean type as setDepthMask but a different long.
     */
    private static void setDepthMaskOn(boolean mask) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(43,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidBooleanType(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(mask);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 44, 0L.
     */
    private static void setCapG(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(44,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(44, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 45, 0L.
     */
    private static void setCapH(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(45,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 46, 1L.
     */
    private static void setCapI(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(46,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(46, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 47, 1L.
     */
    private static void setCapJ(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(47,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(47, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 48, 1L.
     */
    private static void setCapK(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(48,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(48, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 49, the highest index; adding a wrapper past this needs a larger cache array.
     */
    private static void setCapL(int cap) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(49,
                        CallSiteLinkage.linkSite(altBootstrap(), MethodHandles.lookup(), "call", voidIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(49, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    // Lazily linked call sites, one slot per site; a failed link is cached and rethrown on every use.
    private static final class CallSiteLinkage {
        /**
         * Holds slots 0 through 49, one per wrapper. A slot is null until its first link and never
         * changes afterwards, because store only fills a null slot.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cache = new AtomicReferenceArray<>(50);
        /**
         * Holds either the CallSite or the MethodHandle for the slot; it is unused when error is
         * set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still null, and the method then
         * returns whatever the slot holds. When two threads race, both receive the first thread's
         * entry, which is why callers use the return value rather than their own object.
         */
        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            cache.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cache.get(index);
        }

        /**
         * The error is checked first, so a cached failure is thrown every time, even though a
         * value field exists.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Arguments are the lookup, the name, the requested MethodType and then the bootstrap
         * constants; arguments[2] must be that MethodType for the type check below.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                // A null result also fails instanceof here; the ClassCastException is then wrapped
                // as BootstrapMethodError.
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                // Checking the target type now means the later invokeExact with the same type
                // cannot fail on a type mismatch.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup; otherwise it
         * throws BootstrapMethodError with no cause. The result is passed through identity of the
         * class at arguments[2], so a value of the wrong class fails with ClassCastException,
         * which is wrapped.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a cause that is already a
         * LinkageError is returned unchanged; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their Error counterparts, and any
         * other type gets IncompatibleClassChangeError. For example, NoSuchMethodException("x")
         * with no cause becomes NoSuchMethodError("x") whose cause is that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                e = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                e = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                e = new NoSuchFieldError(ex.getMessage());
            // The new error was built with a message only, so its cause is unset and this single
            // initCause call is allowed.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        /**
         * The unchecked cast to T lets a checked throwable leave without being declared. The
         * RuntimeException return type exists only so callers can write throw rethrow(e); the
         * method never returns.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
