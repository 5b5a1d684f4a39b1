package app.render.skeleton;

import client.module.Module;
import app.aim.Vector3;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.render.Render2DEvent;
import moonx.ohare.client.event.impl.render.Render3DEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityGolem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;

public class EntityEsp extends Module {
    private NumberSetting<Float> markerSize = new NumberSetting<>(stringSite0(), floatSite1(10.0f), floatSite2(5.0f), floatSite3(25.0f), floatSite4(0.1f));
    private NumberSetting<Integer> markerOffset = new NumberSetting<>(stringSite5(), intSite6(45), intSite7(10), intSite8(200), intSite9(1));
    private BooleanSetting pulseEnabled = new BooleanSetting(stringSite10(), boolSite11(false));
    private PositionTracker tracker = new PositionTracker();
    private int pulseAlpha;
    private boolean pulseRising;
    private BooleanSetting showPlayers = new BooleanSetting(stringSite12(), boolSite13(true));
    private BooleanSetting showAnimals = new BooleanSetting(stringSite14(), boolSite15(true));
    private BooleanSetting showMonsters = new BooleanSetting(stringSite16(), boolSite17(false));
    private BooleanSetting showInvisible = new BooleanSetting(stringSite18(), boolSite19(false));
    private BooleanSetting showVillagers = new BooleanSetting(stringSite20(), boolSite21(true));

    public EntityEsp() {
        super(stringSite22(), Category.RENDER, new java.awt.Color(7789567).getRGB());
        setDescription(stringSite23());
        setTag(stringSite24());
    }

    @Override
    public void onDisable() {
        this.pulseAlpha = 0;
        this.pulseRising = false;
    }

    @Handler
    public void onRender3D(Render3DEvent event) {
        dispatchRender3D(this.tracker, event);
    }

    @Handler
    public void onRender2D(Render2DEvent event) {
        if (this.pulseEnabled.isEnabled()) {
            float amount = 195 / intSite26(intSite27() / 2, 1);
            // Reverse the pulse direction at either end of the alpha range
            if (this.pulseAlpha <= 60.0f || this.pulseAlpha >= 255.0f) {
                this.pulseRising = !this.pulseRising;
            }

            if (this.pulseRising) {
                this.pulseAlpha += amount;
            } else {
                this.pulseAlpha -= amount;
            }

            this.pulseAlpha = (int) floatSite28(this.pulseAlpha, 255.0f, 60.0f);
        } else {
            this.pulseAlpha = 255;
        }
        mc().theWorld.loadedEntityList.forEach(entity -> {
            if (entity instanceof EntityLivingBase && this.isValidTarget((EntityLivingBase) entity)) {
                EntityLivingBase base = (EntityLivingBase) entity;
                Vector3 pos = (Vector3) this.tracker.getFeetPositions().get(base);
                if (pos != null && !this.isOnScreen(pos)) {
                    int centerX = intSite29() / 2 / (mc().gameSettings.guiScale == 0 ? 1 : mc().gameSettings.guiScale);
                    int centerY = intSite30() / 2 / (mc().gameSettings.guiScale == 0 ? 1 : mc().gameSettings.guiScale);
                    float yaw = this.getYawToEntity(base) - mc().thePlayer.rotationYaw;
                    // Rotate around the screen centre so the marker points towards the entity
                    translate31(centerX, centerY, 0.0f);
                    rotate32(yaw, 0.0f, 0.0f, 1.0f);
                    translate33(-centerX, -centerY, 0.0f);
                    drawMarker34(centerX, centerY - this.markerOffset.getValue(), this.markerSize.getValue(), 2.0f, 1.0f, this.getDistanceColor(base, this.pulseAlpha).getRGB());
                    translate35(centerX, centerY, 0.0f);
                    rotate36(-yaw, 0.0f, 0.0f, 1.0f);
                    translate37(-centerX, -centerY, 0.0f);
                }
            }
        });
    }

    private boolean isOnScreen(Vector3 pos) {
        return pos.x > -1.0 && pos.z < 1.0 ? pos.x >= 0.0 && pos.x <= intSite38() && pos.y >= 0.0 && pos.y <= intSite39() : false;
    }

    private boolean isValidTarget(EntityLivingBase base) {
        return !blacklist40().contains(base) && base != mc().thePlayer && this.isTargetType(base) && base.getEntityId() != -1488 && base.isEntityAlive() && (!base.isInvisible() || this.showInvisible.isEnabled());
    }

    private boolean isTargetType(EntityLivingBase base) {
        return this.showPlayers.isEnabled() && base instanceof EntityPlayer || this.showMonsters.isEnabled() && (base instanceof EntityMob || base instanceof EntitySlime) || this.showVillagers.isEnabled() && (base instanceof EntityVillager || base instanceof EntityGolem) || this.showAnimals.isEnabled() && base instanceof EntityAnimal;
    }

    private float getYawToEntity(EntityLivingBase base) {
        return (float) (-(atan2_41(base.posX - mc().thePlayer.posX, base.posZ - mc().thePlayer.posZ) * 57.29577951308232));
    }

    private java.awt.Color getDistanceColor(EntityLivingBase base, int alpha) {
        float distanceToEntity = mc().thePlayer.getDistanceToEntity(base);
        float maxDistance = 40.0f;
        float hue = floatSite42(0.0f, floatSite43(distanceToEntity, maxDistance) / maxDistance);
        java.awt.Color color = new java.awt.Color(hsbColor44(hue / 3.0f, 1.0f, 1.0f) | 0xff000000);
        return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    private static String stringSite0() {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 25769803789L), null);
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
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", methodType0()),
                        null);
            } catch (ReflectiveOperationException thrown) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(thrown));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType methodType0() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
    }

    private static MethodType methodType1() {
        return MethodType.methodType(String.class, new Class<?>[0]);
    }

    private static Float floatSite1(float lane) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType3(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle numberBootstrap() {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", methodType2()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = CallSiteLink.keep(3, null, CallSiteLink.failure(thrown));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static MethodType methodType2() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class,
                long.class, int.class});
    }

    private static MethodType methodType3() {
        return MethodType.methodType(Float.class, new Class<?>[]{float.class});
    }

    private static Float floatSite2(float lane) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType3(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Float floatSite3(float lane) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType3(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Float floatSite4(float lane) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType3(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String stringSite5() {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 25769803790L), null);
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

    private static Integer intSite6(int lane) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType4(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType methodType4() {
        return MethodType.methodType(Integer.class, new Class<?>[]{int.class});
    }

    private static Integer intSite7(int lane) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType4(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Integer intSite8(int lane) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType4(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Integer intSite9(int lane) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType4(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String stringSite10() {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 25769803791L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static Boolean boolSite11(boolean lane) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType5(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(lane);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodType methodType5() {
        return MethodType.methodType(Boolean.class, new Class<?>[]{boolean.class});
    }

    private static String stringSite12() {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(14,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 8589934646L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static Boolean boolSite13(boolean value) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType5(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite14() {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 8589934648L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static Boolean boolSite15(boolean value) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType5(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite16() {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 8589934650L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static Boolean boolSite17(boolean value) {
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(19, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType5(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite18() {
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(20,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 8589934654L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static Boolean boolSite19(boolean value) {
        CallSiteLink linked = CallSiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(21, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType5(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(21, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite20() {
        CallSiteLink linked = CallSiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(22,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 8589934652L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static Boolean boolSite21(boolean value) {
        CallSiteLink linked = CallSiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(23, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType5(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(23, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite22() {
        CallSiteLink linked = CallSiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(24,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 25769803788L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite23() {
        CallSiteLink linked = CallSiteLink.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(25,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 25769803792L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite24() {
        CallSiteLink linked = CallSiteLink.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(26,
                        CallSiteLink.site(stringBootstrap(), MethodHandles.lookup(), "get", methodType1(), 25769803793L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static void dispatchRender3D(PositionTracker tracker, Render3DEvent event) {
        CallSiteLink linked = CallSiteLink.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(27, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType6(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(tracker, event);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType6() {
        return MethodType.methodType(Void.TYPE, PositionTracker.class, Render3DEvent.class);
    }

    private static int intSite26(int value, int value2) {
        CallSiteLink linked = CallSiteLink.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(28, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType7(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(28, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, value2);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType7() {
        return MethodType.methodType(Integer.TYPE, Integer.TYPE, Integer.TYPE);
    }

    private static int intSite27() {
        CallSiteLink linked = CallSiteLink.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(29, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType8(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(29, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType8() {
        return MethodType.methodType(Integer.TYPE, new Class<?>[0]);
    }

    private static float floatSite28(float value, float value2, float value3) {
        CallSiteLink linked = CallSiteLink.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(30, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType9(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(30, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType9() {
        return MethodType.methodType(Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    private static int intSite29() {
        CallSiteLink linked = CallSiteLink.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(31, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType8(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(31, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static int intSite30() {
        CallSiteLink linked = CallSiteLink.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(32, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType8(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(32, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static void translate31(float value, float value2, float value3) {
        CallSiteLink linked = CallSiteLink.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(33, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType10(), 10L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(33, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType10() {
        return MethodType.methodType(Void.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    private static void rotate32(float value, float value2, float value3, float value4) {
        CallSiteLink linked = CallSiteLink.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(34, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType11(), 11L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3, value4);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType11() {
        return MethodType.methodType(Void.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    private static void translate33(float value, float value2, float value3) {
        CallSiteLink linked = CallSiteLink.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(35, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType10(), 10L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static void drawMarker34(float value, float value2, float value3, float value4, float value5, int value6) {
        CallSiteLink linked = CallSiteLink.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(36, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType12(), 12L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3, value4, value5, value6);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType12() {
        return MethodType.methodType(Void.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE);
    }

    private static void translate35(float value, float value2, float value3) {
        CallSiteLink linked = CallSiteLink.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(37, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType10(), 10L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static void rotate36(float value, float value2, float value3, float value4) {
        CallSiteLink linked = CallSiteLink.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(38, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType11(), 11L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3, value4);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static void translate37(float value, float value2, float value3) {
        CallSiteLink linked = CallSiteLink.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(39, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType10(), 10L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static int intSite38() {
        CallSiteLink linked = CallSiteLink.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(40, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType8(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(40, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static int intSite39() {
        CallSiteLink linked = CallSiteLink.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(41, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType8(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(41, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static List blacklist40() {
        CallSiteLink linked = CallSiteLink.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(42, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType13(), 6L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(42, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType13() {
        return MethodType.methodType(List.class, new Class<?>[0]);
    }

    private static double atan2_41(double lane, double lane2) {
        CallSiteLink linked = CallSiteLink.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(43, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType14(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(43, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(lane, lane2);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType14() {
        return MethodType.methodType(Double.TYPE, Double.TYPE, Double.TYPE);
    }

    private static float floatSite42(float value, float value2) {
        CallSiteLink linked = CallSiteLink.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(44, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType15(), 8L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(44, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, value2);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType15() {
        return MethodType.methodType(Float.TYPE, Float.TYPE, Float.TYPE);
    }

    private static float floatSite43(float value, float value2) {
        CallSiteLink linked = CallSiteLink.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(45, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType15(), 7L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(45, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, value2);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static int hsbColor44(float value, float value2, float value3) {
        CallSiteLink linked = CallSiteLink.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(46, CallSiteLink.site(numberBootstrap(), MethodHandles.lookup(), "call",
                        methodType16(), 9L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(46, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, value2, value3);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodType methodType16() {
        return MethodType.methodType(Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    public class PositionTracker {
        private Map<Entity, Vector3> headPositions = newHeadMap45();
        private Map<Entity, Vector3> feetPositions = newFeetMap46();

        private void updateTracked(Render3DEvent event) {
            if (!this.headPositions.isEmpty()) {
                this.headPositions.clear();
            }

            if (!this.feetPositions.isEmpty()) {
                this.feetPositions.clear();
            }

            for (Entity entity : mc().theWorld.loadedEntityList) {
                Vector3 pos = this.getRenderPosition(entity);
                pos = pos.add(new Vector3(0.0, (double) entity.height + 0.2, 0.0));
                Vector3 head = this.toVector47(pos.x, pos.y, pos.z);
                Vector3 feet = this.toVector48(pos.x, pos.y - 2.0, pos.z);
                if (head != null && feet != null) {
                    this.headPositions.put(entity, head);
                    this.feetPositions.put(entity, feet);
                }
            }
        }

        // Interpolated entity position relative to the render viewer
        private Vector3 getRenderPosition(Entity entity) {
            double partialTicks = (double) mc().timer.renderPartialTicks;
            double x = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partialTicks - mc().getRenderManager().viewerPosX;
            double y = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partialTicks - mc().getRenderManager().viewerPosY;
            double z = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partialTicks - mc().getRenderManager().viewerPosZ;
            return new Vector3(x, y, z);
        }

        public Map<Entity, Vector3> getFeetPositions() {
            return this.feetPositions;
        }

        public static void forwardRender3D(PositionTracker tracker, Render3DEvent event) {
            tracker.updateTracked(event);
        }

        private MethodHandle mapBootstrap() {
            CallSiteLink linked = CallSiteLink.cells.get(48);
            if (linked == null) {
                try {
                    linked = CallSiteLink.keep(48,
                            MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", methodType17()), null);
                } catch (ReflectiveOperationException ex) {
                    linked = CallSiteLink.keep(48, null, CallSiteLink.failure(ex));
                } catch (LinkageError error) {
                    linked = CallSiteLink.keep(48, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private MethodType methodType17() {
            return MethodType.methodType(CallSite.class,
                    new Class<?>[]{
                            MethodHandles.Lookup.class,
                            String.class,
                            MethodType.class,
                            long.class,
                            int.class
                    });
        }

        private MethodType methodType18() {
            return MethodType.methodType(HashMap.class, new Class<?>[0]);
        }

        private HashMap newHeadMap45() {
            CallSiteLink linked = CallSiteLink.cells.get(47);
            if (linked == null) {
                try {
                    linked = CallSiteLink.keep(47,
                            CallSiteLink.site(mapBootstrap(), MethodHandles.lookup(), "call", methodType18(), 0L, 1), null);
                } catch (LinkageError error) {
                    linked = CallSiteLink.keep(47, null, error);
                }
            }
            try {
                return (HashMap) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw CallSiteLink.pass(thrown);
            }
        }

        private HashMap newFeetMap46() {
            CallSiteLink linked = CallSiteLink.cells.get(49);
            if (linked == null) {
                try {
                    linked = CallSiteLink.keep(49,
                            CallSiteLink.site(mapBootstrap(), MethodHandles.lookup(), "call", methodType18(), 0L, 1), null);
                } catch (LinkageError error) {
                    linked = CallSiteLink.keep(49, null, error);
                }
            }
            try {
                return (HashMap) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw CallSiteLink.pass(thrown);
            }
        }

        private MethodType methodType19() {
            return MethodType.methodType(Vector3.class,
                    new Class<?>[]{double.class, double.class, double.class});
        }

        private Vector3 toVector47(double x, double y, double z) {
            CallSiteLink linked = CallSiteLink.cells.get(50);
            if (linked == null) {
                try {
                    linked = CallSiteLink.keep(50,
                            CallSiteLink.site(mapBootstrap(), MethodHandles.lookup(), "call", methodType19(), 0L, 1), null);
                } catch (LinkageError error) {
                    linked = CallSiteLink.keep(50, null, error);
                }
            }
            try {
                return (Vector3) ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
            } catch (Throwable thrown) {
                throw CallSiteLink.pass(thrown);
            }
        }

        private Vector3 toVector48(double x, double y, double z) {
            CallSiteLink linked = CallSiteLink.cells.get(51);
            if (linked == null) {
                try {
                    linked = CallSiteLink.keep(51,
                            CallSiteLink.site(mapBootstrap(), MethodHandles.lookup(), "call", methodType19(), 0L, 1), null);
                } catch (LinkageError error) {
                    linked = CallSiteLink.keep(51, null, error);
                }
            }
            try {
                return (Vector3) ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
            } catch (Throwable thrown) {
                throw CallSiteLink.pass(thrown);
            }
        }
    }

    // Caches each lazily linked call site or bootstrap handle, or its linkage error, in a cell
    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(52);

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

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
