package app.client.module.player;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import client.module.Module;
import app.module.setting.impl.NumberSetting;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.vecmath.Vector3d;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.game.PacketEvent;
import moonx.ohare.client.event.impl.render.NameplateEvent;
import moonx.ohare.client.event.impl.render.Render3DEvent;

import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.Packet;

public class GhostPlayer extends Module {

    public GhostPlayer() {
        super(moduleName(), Module.Category.PLAYER, new Color(246,255,146).getRGB());
        setDescription(descriptionText());
    }

    private ArrayList<Packet> pendingPackets = new ArrayList<>();
    private ArrayList<Vector3d> recordedPositions = new ArrayList<>();

    private NumberSetting<Integer> delaySetting = new NumberSetting<>(settingName(), defaultDelay(5), minDelay(2), maxDelay(30), delayStep(1));

    private boolean ghostActive;

    @Handler
    public void onNameplate(final NameplateEvent event) {
    event.setCanceled(event.getEntity() instanceof EntityPlayer && event.getEntity().getUniqueID() == mc().thePlayer.getUniqueID());
}

    @Handler
    public void onPacket(final PacketEvent event) {
    if (mc().thePlayer == null || !event.isSending()) return;

    if (mc().thePlayer.ticksExisted % delaySetting.getValue() != 0) {
        if (!ghostActive) {
            ghostActive = true;

            if (mc().theWorld == null) return;

            EntityOtherPlayerMP playerMP = new EntityOtherPlayerMP(mc().theWorld, mc().thePlayer.getGameProfile());
            playerMP.inventory = mc().thePlayer.inventory;
            playerMP.inventoryContainer = mc().thePlayer.inventoryContainer;
            playerMP.setPositionAndRotation(mc().thePlayer.posX, mc().thePlayer.getEntityBoundingBox().minY, mc().thePlayer.posZ, mc().thePlayer.rotationYaw, mc().thePlayer.rotationPitch);
            playerMP.rotationYawHead = mc().thePlayer.rotationYawHead;
            playerMP.setSneaking(mc().thePlayer.isSneaking());

            if (hasMoved() && mc().gameSettings.thirdPersonView != 0) mc().theWorld.addEntityToWorld(-13376969, playerMP);
            pendingPackets.clear();
        }
    } else {
        ghostActive = false;

        if (mc().theWorld == null) return;

        mc().theWorld.removeEntityFromWorld(-13376969);
        pendingPackets.forEach(mc().thePlayer.sendQueue.getNetworkManager()::sendPacket);
        pendingPackets.clear();
        recordedPositions.clear();
    }

    if (ghostActive) {
        if (hasMoved())
            recordedPositions.add(new Vector3d(mc().thePlayer.posX, mc().thePlayer.posY, mc().thePlayer.posZ));

        pendingPackets.add(event.getPacket());
        event.setCanceled(true);
    }
}

    @Handler
    public void onRender3D(final Render3DEvent event) {
    if (mc().thePlayer == null) return;

    if (!recordedPositions.isEmpty() && ghostActive) {
        glPushMatrix();
        glLineWidth(3.0F);
        glDisableDepth(2929);
        glDisableTexture(3553);
        glColor3d(1.0, 1.0, 1.0);
        glEnableLineSmooth(2848);
        glEnableBlend(3042);
        glBlendFunc(770, 771);
        glBegin(3);
        recordedPositions.forEach(vector3d -> glVertex3d(vector3d.x - mc().getRenderManager().getRenderPosX(), vector3d.y - mc().getRenderManager().getRenderPosY(), vector3d.z - mc().getRenderManager().getRenderPosZ()));
        glEnd();
        glDisableBlend(3042);
        glDisableLineSmooth(2848);
        glEnableTexture(3553);
        glEnableDepth(2929);
        glPopMatrix();
    }
}

    @Override
    public void onEnable() {
    if (mc().theWorld == null) return;

    EntityOtherPlayerMP playerMP = new EntityOtherPlayerMP(mc().theWorld, mc().thePlayer.getGameProfile());
    playerMP.inventory = mc().thePlayer.inventory;
    playerMP.inventoryContainer = mc().thePlayer.inventoryContainer;
    playerMP.setPositionAndRotation(mc().thePlayer.posX, mc().thePlayer.getEntityBoundingBox().minY, mc().thePlayer.posZ, mc().thePlayer.rotationYaw, mc().thePlayer.rotationPitch);
    playerMP.rotationYawHead = mc().thePlayer.rotationYawHead;
    playerMP.setSneaking(mc().thePlayer.isSneaking());

    // The fake player always uses this fixed entity id so it can be removed again
    mc().theWorld.addEntityToWorld(-13376969, playerMP);
    pendingPackets.clear();
}

    @Override
    public void onDisable() {
    if (mc().theWorld == null) return;

    ghostActive = false;

    mc().theWorld.removeEntityFromWorld(-13376969);
    pendingPackets.forEach(mc().thePlayer.sendQueue.getNetworkManager()::sendPacket);
    pendingPackets.clear();
    recordedPositions.clear();
}

    private boolean hasMoved() {
        return mc().thePlayer.posX != mc().thePlayer.prevPosX || mc().thePlayer.posY != mc().thePlayer.prevPosY || mc().thePlayer.posZ != mc().thePlayer.prevPosZ;
    }

    // Each helper below lazily links its own call site once and then invokes its target.
    private static String settingName() {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934607L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle stringBootstrap() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getterType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static Integer defaultDelay(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intGetterType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle callBootstrap() {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(3, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType callBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType intGetterType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    private static Integer minDelay(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intGetterType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Integer maxDelay(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intGetterType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Integer delayStep(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intGetterType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String moduleName() {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934716L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String descriptionText() {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934717L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glPushMatrix() {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static void glLineWidth(float value) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", floatVoidType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType floatVoidType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void glDisableDepth(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType intVoidType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void glDisableTexture(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glColor3d(double first, double second, double third) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", tripleVoidType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType tripleVoidType() {
        Class<?>[] parameters = {double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void glEnableLineSmooth(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(14, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glEnableBlend(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glBlendFunc(int first, int second) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", pairVoidType(), 5L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType pairVoidType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void glBegin(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 6L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glVertex3d(double first, double second, double third) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", tripleVoidType(), 9L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glEnd() {
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(19, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glDisableBlend(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(20, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glDisableLineSmooth(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(21, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glEnableTexture(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(22, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glEnableDepth(int value) {
        CallSiteLink linked = CallSiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(23, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", intVoidType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void glPopMatrix() {
        CallSiteLink linked = CallSiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(24, CallSiteLink.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 8L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Caches the linked call sites (or their linkage errors) of this class, one cell per site.
    private static final class CallSiteLink {
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(25);

    final Object value;
    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLink keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLink(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity(Class.class.cast(args[2])).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static LinkageError failure(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) {
        return (LinkageError) failure.getCause();
      }
      LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) {
        result = new IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(failure.getMessage());
      }
      result.initCause(failure.getCause() == null ? failure : failure.getCause());
      return result;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
