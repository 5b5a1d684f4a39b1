package app.render.skeleton;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;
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
import moonx.ohare.client.event.impl.render.Render3DEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityGolem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;

import app.client.core.Client;
import net.minecraft.client.Minecraft;

public class EntityEsp2 extends Module {

    private BooleanSetting playersSetting = new BooleanSetting(playersName(), playersDefault(true));
    private BooleanSetting animalsSetting = new BooleanSetting(animalsName(), animalsDefault(true));
    private BooleanSetting monstersSetting = new BooleanSetting(monstersName(), monstersDefault(false));
    private BooleanSetting invisibleSetting = new BooleanSetting(invisibleName(), invisibleDefault(false));
    private BooleanSetting villagersSetting = new BooleanSetting(villagersName(), villagersDefault(true));
    private NumberSetting<Float> lineWidth = new NumberSetting<>(lineWidthName(), lineWidthDefault(1.0f), lineWidthMin(0.1f), lineWidthMax(10.0f), lineWidthStep(1.0f));

    public EntityEsp2() {
        super(moduleName(), Category.RENDER, new Color(-9310611).getRGB());
        setDescription(description());
        setEnabled(true);
    }

    @Handler
    public void onRender3D(Render3DEvent event) {
        for (Entity curEntity : mc().theWorld.getLoadedEntityList()) {
            if (curEntity instanceof EntityLivingBase && isValidTarget((EntityLivingBase) curEntity)) {
                drawEntityBox(curEntity, lineWidth.getValue(), Client.ClientInstance.getFriendManager().isFriend(curEntity.getName()) ? new Color(0x2080FF) : new Color(0xFFFFFF), getGameClient().timer.renderPartialTicks);
            }
        }
    }

    private boolean isValidTarget(EntityLivingBase entity) {
        return !excludedEntities().contains(entity) && mc().thePlayer != entity && entity.getEntityId() != -1488 && matchesTargetType(entity) && entity.isEntityAlive() && (!entity.isInvisible() || invisibleSetting.isEnabled());
    }

    private boolean matchesTargetType(EntityLivingBase entity) {
        return ((playersSetting.isEnabled() && entity instanceof EntityPlayer) || (monstersSetting.isEnabled() && (entity instanceof EntityMob || entity instanceof EntitySlime)) || (villagersSetting.isEnabled() && (entity instanceof EntityVillager || entity instanceof EntityGolem)) || (animalsSetting.isEnabled() && entity instanceof EntityAnimal));
    }

    private void drawEntityBox(Entity entity, float width, Color color, float partialTicks) {
        float red = 0.003921569F * color.getRed();
        float green = 0.003921569F * color.getGreen();
        float blue = 0.003921569F * color.getBlue();
        pushMatrix();
        pushState();
        mc().entityRenderer.orientCamera(partialTicks);
        enableDepth(2929);
        enableTexture2D(3553);
        enableBlend(3042);
        blendFunc(770, 771);
        enableLineSmooth(2848);
        double posX = interpolatePosX(entity.posX, entity.lastTickPosX, partialTicks) - mc().getRenderManager().viewerPosX;
        double posY = interpolatePosY(entity.posY, entity.lastTickPosY, partialTicks) - mc().getRenderManager().viewerPosY;
        double posZ = interpolatePosZ(entity.posZ, entity.lastTickPosZ, partialTicks) - mc().getRenderManager().viewerPosZ;
        setLineWidth(width);

        beginPrimitive(3);
        setColor(red, green, blue);
        translateToCamera(posX, posY, posZ);
        translateToEye(0.0, mc().thePlayer.getEyeHeight(), 0.0);
        endPrimitive();
        disableLineSmooth(2848);
        disableBlend(3042);
        disableTexture2D(3553);
        disableDepth(2929);
        popMatrix();
    }
    private static String playersName() { CallSiteLinker linked = CallSiteLinker.cells.get(0); if (linked == null) { try { linked = CallSiteLinker.store(0, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934646L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(0, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static MethodHandle getBootstrap() { CallSiteLinker linked = CallSiteLinker.cells.get(1); if (linked == null) { try { linked = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null); } catch (ReflectiveOperationException exception) { linked = CallSiteLinker.store(1, null, CallSiteLinker.failure(exception)); } catch (LinkageError error) { linked = CallSiteLinker.store(1, null, error); } } return (MethodHandle) linked.get(); }
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class); }
    private static MethodType getterType() { return MethodType.methodType(String.class); }
    private static Boolean playersDefault(boolean arg) { CallSiteLinker linked = CallSiteLinker.cells.get(2); if (linked == null) { try { linked = CallSiteLinker.store(2, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(2, null, error); } } try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static MethodHandle getCallBootstrap() { CallSiteLinker linked = CallSiteLinker.cells.get(3); if (linked == null) { try { linked = CallSiteLinker.store(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null); } catch (ReflectiveOperationException exception) { linked = CallSiteLinker.store(3, null, CallSiteLinker.failure(exception)); } catch (LinkageError error) { linked = CallSiteLinker.store(3, null, error); } } return (MethodHandle) linked.get(); }
    private static MethodType callBootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class); }
    private static MethodType booleanCallType() { return MethodType.methodType(Boolean.class, boolean.class); }
    private static String animalsName() { CallSiteLinker linked = CallSiteLinker.cells.get(4); if (linked == null) { try { linked = CallSiteLinker.store(4, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934648L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(4, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Boolean animalsDefault(boolean arg) { CallSiteLinker linked = CallSiteLinker.cells.get(5); if (linked == null) { try { linked = CallSiteLinker.store(5, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(5, null, error); } } try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static String monstersName() { CallSiteLinker linked = CallSiteLinker.cells.get(6); if (linked == null) { try { linked = CallSiteLinker.store(6, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934650L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(6, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Boolean monstersDefault(boolean arg) { CallSiteLinker linked = CallSiteLinker.cells.get(7); if (linked == null) { try { linked = CallSiteLinker.store(7, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(7, null, error); } } try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static String invisibleName() { CallSiteLinker linked = CallSiteLinker.cells.get(8); if (linked == null) { try { linked = CallSiteLinker.store(8, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934654L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(8, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Boolean invisibleDefault(boolean arg) { CallSiteLinker linked = CallSiteLinker.cells.get(9); if (linked == null) { try { linked = CallSiteLinker.store(9, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(9, null, error); } } try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static String villagersName() { CallSiteLinker linked = CallSiteLinker.cells.get(10); if (linked == null) { try { linked = CallSiteLinker.store(10, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 8589934652L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(10, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Boolean villagersDefault(boolean arg) { CallSiteLinker linked = CallSiteLinker.cells.get(11); if (linked == null) { try { linked = CallSiteLinker.store(11, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", booleanCallType(), 0L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(11, null, error); } } try { return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static String lineWidthName() { CallSiteLinker linked = CallSiteLinker.cells.get(12); if (linked == null) { try { linked = CallSiteLinker.store(12, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 21474836537L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(12, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Float lineWidthDefault(float arg) { CallSiteLinker linked = CallSiteLinker.cells.get(13); if (linked == null) { try { linked = CallSiteLinker.store(13, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 1L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(13, null, error); } } try { return (Float) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static MethodType floatCallType() { return MethodType.methodType(Float.class, float.class); }
    private static Float lineWidthMin(float arg) { CallSiteLinker linked = CallSiteLinker.cells.get(14); if (linked == null) { try { linked = CallSiteLinker.store(14, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 1L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(14, null, error); } } try { return (Float) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Float lineWidthMax(float arg) { CallSiteLinker linked = CallSiteLinker.cells.get(15); if (linked == null) { try { linked = CallSiteLinker.store(15, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 1L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(15, null, error); } } try { return (Float) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Float lineWidthStep(float arg) { CallSiteLinker linked = CallSiteLinker.cells.get(16); if (linked == null) { try { linked = CallSiteLinker.store(16, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 1L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(16, null, error); } } try { return (Float) ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static String moduleName() { CallSiteLinker linked = CallSiteLinker.cells.get(17); if (linked == null) { try { linked = CallSiteLinker.store(17, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 25769803803L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(17, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static String description() { CallSiteLinker linked = CallSiteLinker.cells.get(18); if (linked == null) { try { linked = CallSiteLinker.store(18, CallSiteLinker.link(getBootstrap(), MethodHandles.lookup(), "get", getterType(), 25769803804L), null); } catch (LinkageError error) { linked = CallSiteLinker.store(18, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static Minecraft getGameClient() { CallSiteLinker linked = CallSiteLinker.cells.get(19); if (linked == null) { try { linked = CallSiteLinker.store(19, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(Minecraft.class), 0L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(19, null, error); } } try { return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static List excludedEntities() { CallSiteLinker linked = CallSiteLinker.cells.get(20); if (linked == null) { try { linked = CallSiteLinker.store(20, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(List.class), 1L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(20, null, error); } } try { return (List) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void pushMatrix() { CallSiteLinker linked = CallSiteLinker.cells.get(21); if (linked == null) { try { linked = CallSiteLinker.store(21, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class), 2L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(21, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void pushState() { CallSiteLinker linked = CallSiteLinker.cells.get(22); if (linked == null) { try { linked = CallSiteLinker.store(22, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class), 3L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(22, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void enableDepth(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(23); if (linked == null) { try { linked = CallSiteLinker.store(23, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 4L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(23, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void enableTexture2D(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(24); if (linked == null) { try { linked = CallSiteLinker.store(24, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 4L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(24, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void enableBlend(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(25); if (linked == null) { try { linked = CallSiteLinker.store(25, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 5L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(25, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void blendFunc(int arg, int arg0) { CallSiteLinker linked = CallSiteLinker.cells.get(26); if (linked == null) { try { linked = CallSiteLinker.store(26, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class, int.class), 6L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(26, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void enableLineSmooth(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(27); if (linked == null) { try { linked = CallSiteLinker.store(27, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 5L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(27, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static double interpolatePosX(double arg, double arg0, double arg1) { CallSiteLinker linked = CallSiteLinker.cells.get(28); if (linked == null) { try { linked = CallSiteLinker.store(28, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 7L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(28, null, error); } } try { return (double) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static MethodType doubleCallType() { return MethodType.methodType(double.class, double.class, double.class, double.class); }
    private static double interpolatePosY(double arg, double arg0, double arg1) { CallSiteLinker linked = CallSiteLinker.cells.get(29); if (linked == null) { try { linked = CallSiteLinker.store(29, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 7L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(29, null, error); } } try { return (double) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static double interpolatePosZ(double arg, double arg0, double arg1) { CallSiteLinker linked = CallSiteLinker.cells.get(30); if (linked == null) { try { linked = CallSiteLinker.store(30, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 7L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(30, null, error); } } try { return (double) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void setLineWidth(float arg) { CallSiteLinker linked = CallSiteLinker.cells.get(31); if (linked == null) { try { linked = CallSiteLinker.store(31, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, float.class), 8L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(31, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void beginPrimitive(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(32); if (linked == null) { try { linked = CallSiteLinker.store(32, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 9L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(32, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void setColor(double arg, double arg0, double arg1) { CallSiteLinker linked = CallSiteLinker.cells.get(33); if (linked == null) { try { linked = CallSiteLinker.store(33, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, double.class, double.class, double.class), 10L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(33, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void translateToCamera(double arg, double arg0, double arg1) { CallSiteLinker linked = CallSiteLinker.cells.get(34); if (linked == null) { try { linked = CallSiteLinker.store(34, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, double.class, double.class, double.class), 11L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(34, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void translateToEye(double arg, double arg0, double arg1) { CallSiteLinker linked = CallSiteLinker.cells.get(35); if (linked == null) { try { linked = CallSiteLinker.store(35, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, double.class, double.class, double.class), 11L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(35, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void endPrimitive() { CallSiteLinker linked = CallSiteLinker.cells.get(36); if (linked == null) { try { linked = CallSiteLinker.store(36, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class), 12L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(36, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void disableLineSmooth(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(37); if (linked == null) { try { linked = CallSiteLinker.store(37, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 4L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(37, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void disableTexture2D(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(39); if (linked == null) { try { linked = CallSiteLinker.store(39, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 5L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(39, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void disableBlend(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(38); if (linked == null) { try { linked = CallSiteLinker.store(38, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 4L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(38, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void disableDepth(int arg) { CallSiteLinker linked = CallSiteLinker.cells.get(40); if (linked == null) { try { linked = CallSiteLinker.store(40, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class, int.class), 5L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(40, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(arg); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    private static void popMatrix() { CallSiteLinker linked = CallSiteLinker.cells.get(41); if (linked == null) { try { linked = CallSiteLinker.store(41, CallSiteLinker.link(getCallBootstrap(), MethodHandles.lookup(), "call", MethodType.methodType(void.class), 13L, 1), null); } catch (LinkageError error) { linked = CallSiteLinker.store(41, null, error); } } try { ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }
    // Links each call site lazily and caches it per cell; a failed link is cached as its error and rethrown on every use.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(42);
        static CallSiteLinker store(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new CallSiteLinker(value, error)); return cells.get(index); }
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
        Object get() { if (error != null) throw error; return value; }
        static Object link(MethodHandle bootstrap, Object... arguments) { try { Object value = bootstrap.invokeWithArguments(arguments); if (!(value instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) value).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return value; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        static LinkageError failure(ReflectiveOperationException exception) { if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause(); LinkageError error = new IncompatibleClassChangeError(exception.getMessage()); if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage()); if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage()); if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage()); error.initCause(exception.getCause() == null ? exception : exception.getCause()); return error; }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
