package a.a.a.f.a.mapping;

import a.a.a.h.b.b.s.Dispatcher;
import app.bootstrap.alt.AltDispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.ToDoubleFunction;

import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;
import client.module.Module;
import app.client.core.Client;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;
import moonx.ohare.client.event.impl.render.Render3DEvent;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityGolem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.Vec3;

public class CircleStrafe
extends Module {
	private List<EntityLivingBase> candidates = new ArrayList();
	private BooleanSetting playersSetting = new BooleanSetting(CircleStrafe.playersName(), CircleStrafe.playersTooltip(), CircleStrafe.playersDefault(true));
	private BooleanSetting animalsSetting = new BooleanSetting(CircleStrafe.animalsName(), CircleStrafe.animalsTooltip(), CircleStrafe.animalsDefault(false));
	private BooleanSetting mobsSetting = new BooleanSetting(CircleStrafe.mobsName(), CircleStrafe.mobsTooltip(), CircleStrafe.mobsDefault(false));
	private BooleanSetting invisibleSetting = new BooleanSetting(CircleStrafe.invisibleName(), CircleStrafe.invisibleTooltip(), CircleStrafe.invisibleDefault(false));
	private BooleanSetting teamCheckSetting = new BooleanSetting(CircleStrafe.teamCheckName(), CircleStrafe.teamCheckTooltip(), CircleStrafe.teamCheckDefault(false));
	private NumberSetting<Float> rangeSetting = new NumberSetting<Float>(CircleStrafe.rangeName(), CircleStrafe.rangeDefault(Float.valueOf((float)5.2f)), CircleStrafe.rangeMin(Float.valueOf((float)1.0f)), CircleStrafe.rangeMax(Float.valueOf((float)7.0f)), CircleStrafe.rangeStep(Float.valueOf((float)0.1f)));
	public static NumberSetting<Float> radiusSetting = new NumberSetting<Float>(CircleStrafe.radiusName(), CircleStrafe.radiusDefault(Float.valueOf((float)3.0f)), CircleStrafe.radiusMin(Float.valueOf((float)0.1f)), CircleStrafe.radiusMax(Float.valueOf((float)5.0f)), CircleStrafe.radiusStep(Float.valueOf((float)0.1f)));
	public static BooleanSetting idleWaitSetting = new BooleanSetting(CircleStrafe.idleWaitName(), CircleStrafe.idleWaitTooltip(), CircleStrafe.idleWaitDefault(false));
	public static Vec3 aimPoint;
	public static int pointIndex;
	public static int pointCount;
	public static EntityLivingBase target;
	private boolean started;
	private boolean collidedLastTick;

	public CircleStrafe() {
		super(CircleStrafe.moduleName(), Module.Category.COMBAT, -5370194);
		this.setDescription(CircleStrafe.moduleDescription());
	}

	@Override
	public void onEnable() {
		this.started = false;
	}

	@Override
	public void onDisable() {
		if (this.mc().thePlayer == null) {
			return;
		}
		this.mc().timer.timerSpeed = 1.0f;
		this.started = false;
	}

	@Handler
	public void onRender3D(Render3DEvent event) {
		if (this.mc().theWorld == null || this.mc().thePlayer == null) {
			return;
		}
		for (Entity entity : this.mc().theWorld.getLoadedEntityList()) {
			if (!(entity instanceof EntityLivingBase)) continue;
			EntityLivingBase entityLivingBase = (EntityLivingBase)entity;
			if (entityLivingBase.isDead || entityLivingBase == this.mc().thePlayer || !this.isValidTarget((EntityLivingBase)entity, this.mc().thePlayer)) continue;
			this.drawCircle(entity, target != null && entity == target ? new Color(255, 72, 67) : new Color(255, 255, 255), event.getPartialTicks());
		}
	}

	@Handler
	public void onUpdate(UpdateEvent event) {
		if (!Client.ClientInstance.getModuleManager().getModuleByName(CircleStrafe.clientFeatureName()).isEnabled() || !this.mc().gameSettings.keyBindJump.isKeyDown() && idleWaitSetting.isEnabled()) {
			target = null;
			this.started = false;
			return;
		}
		target = this.findTarget();
		if (target != null) {
			ArrayList<Vec3> points = new ArrayList<Vec3>();
			for (float v = 0.0f; v < 6.283184051513672; v += 0.23271053f) {
				points.add(new Vec3((double)radiusSetting.getValue().floatValue() * CircleStrafe.cosine(v) + target.posX, target.posY, (double)radiusSetting.getValue().floatValue() * CircleStrafe.sine(v) + target.posZ));
			}
			pointCount = points.size();
			if (!this.started) {
				ArrayList cp = new ArrayList(points);
				cp.sort(CircleStrafe.comparatorByDistance((ToDoubleFunction<Vec3>) p -> this.mc().thePlayer.getDistance(p.xCoord, p.yCoord, p.zCoord)));
				pointIndex = points.indexOf(cp.get(0));
				this.started = true;
			} else {
				BlockPos waypoint = new BlockPos(((Vec3)points.get(pointIndex)).xCoord, ((Vec3)points.get(pointIndex)).yCoord, ((Vec3)points.get(pointIndex)).zCoord);
				aimPoint = new Vec3((double)((float)waypoint.getX() + 0.5f), ((Vec3)points.get(pointIndex)).yCoord, (double)waypoint.getZ());
				if (!this.isOpenColumn(aimPoint) && this.mc().theWorld.getBlockState(new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY, aimPoint.zCoord)).getBlock().getCollisionBoundingBox(this.mc().theWorld, new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY, aimPoint.zCoord), this.mc().theWorld.getBlockState(new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY, aimPoint.zCoord))) == null && this.mc().theWorld.getBlockState(new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY + 1.0, aimPoint.zCoord)).getBlock().getCollisionBoundingBox(this.mc().theWorld, new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY + 1.0, aimPoint.zCoord), this.mc().theWorld.getBlockState(new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY + 1.0, aimPoint.zCoord))) == null && this.mc().theWorld.getBlockState(new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY + 2.0, aimPoint.zCoord)).getBlock().getCollisionBoundingBox(this.mc().theWorld, new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY + 2.0, aimPoint.zCoord), this.mc().theWorld.getBlockState(new BlockPos(aimPoint.xCoord, this.mc().thePlayer.posY + 2.0, aimPoint.zCoord))) == null) {
					double distanceToDestination = this.mc().thePlayer.getDistance(aimPoint.xCoord, this.mc().thePlayer.posY, aimPoint.zCoord);
					double distanceToMe = this.mc().thePlayer.getDistance(this.mc().thePlayer.prevPosX, this.mc().thePlayer.prevPosY, this.mc().thePlayer.prevPosZ);
					if (this.mc().thePlayer.isCollidedHorizontally) {
						if (!this.collidedLastTick) {
							MoveState.clockwise = !MoveState.clockwise;
							this.advanceIndex(points);
							this.collidedLastTick = true;
						}
					} else {
						this.collidedLastTick = false;
					}
					if (this.mc().gameSettings.keyBindRight.isPressed()) {
						MoveState.clockwise = true;
					} else if (this.mc().gameSettings.keyBindLeft.isPressed()) {
						MoveState.clockwise = false;
					}
					if (distanceToDestination <= distanceToMe * 2.0) {
						this.advanceIndex(points);
					}
				} else {
					MoveState.clockwise = !MoveState.clockwise;
					if (!MoveState.clockwise) {
						if (pointIndex + 1 > points.size() - 1) {
							pointIndex = 0;
						} else {
							++pointIndex;
						}
					} else if (pointIndex - 1 < 0) {
						pointIndex = points.size() - 1;
					} else {
						--pointIndex;
					}
				}
			}
		} else {
			this.started = false;
			pointIndex = 0;
			aimPoint = null;
		}
	}

	private void advanceIndex(ArrayList<Vec3> points) {
		if (!MoveState.clockwise) {
			if (pointIndex + 1 > points.size() - 1) {
				pointIndex = 0;
			} else {
				++pointIndex;
			}
		} else if (pointIndex - 1 < 0) {
			pointIndex = points.size() - 1;
		} else {
			--pointIndex;
		}
	}

	private void drawCircle(Entity entity, Color color, float partialTicks) {
		CircleStrafe.pushMatrix();
		CircleStrafe.disableTexture2D(3553);
		CircleStrafe.enableBlend(3042);
		CircleStrafe.blendFunc(770, 771);
		CircleStrafe.enableLineSmooth(2848);
		double x = CircleStrafe.interpolateX(entity.posX, entity.lastTickPosX, partialTicks) - this.mc().getRenderManager().getRenderPosX();
		double y = CircleStrafe.interpolateY(entity.posY, entity.lastTickPosY, partialTicks) - this.mc().getRenderManager().getRenderPosY();
		double z = CircleStrafe.interpolateZ(entity.posZ, entity.lastTickPosZ, partialTicks) - this.mc().getRenderManager().getRenderPosZ();
		CircleStrafe.lineWidth(4.0f);
		ArrayList<Vec3> pointList = new ArrayList<Vec3>();
		for (float i = 0.0f; i < 6.283184051513672; i += 0.23271053f) {
			pointList.add(new Vec3((double)radiusSetting.getValue().floatValue() * CircleStrafe.cosineOfAngle(i) + x, y, (double)radiusSetting.getValue().floatValue() * CircleStrafe.sineOfAngle(i) + z));
		}
		CircleStrafe.enableLineStipple(2852);
		CircleStrafe.lineStipple(4, (short)-21846);
		CircleStrafe.beginLineStrip(3);
		float cR = 0.003921569f * (float)color.getRed();
		float cG = 0.003921569f * (float)color.getGreen();
		float cB = 0.003921569f * (float)color.getBlue();
		for (Vec3 p : pointList) {
			CircleStrafe.color3d(Client.ClientInstance.getModuleManager().getModuleByName(CircleStrafe.highlightRedKey()).isEnabled() && pointList.indexOf(p) == pointIndex ? 0.15000000596046448 : (double)cR, Client.ClientInstance.getModuleManager().getModuleByName(CircleStrafe.highlightGreenKey()).isEnabled() && pointList.indexOf(p) == pointIndex ? 0.15000000596046448 : (double)cG, Client.ClientInstance.getModuleManager().getModuleByName(CircleStrafe.highlightBlueKey()).isEnabled() && pointList.indexOf(p) == pointIndex ? 1.0 : (double)cB);
			CircleStrafe.vertex3d(p.xCoord, p.yCoord, p.zCoord);
		}
		CircleStrafe.endPrimitive();
		CircleStrafe.disableLineStipple(2852);
		CircleStrafe.disableLineSmooth(2848);
		CircleStrafe.disableBlend(3042);
		CircleStrafe.enableTexture2D(3553);
		CircleStrafe.resetLineWidth(1.0f);
		CircleStrafe.popMatrix();
	}

	private EntityLivingBase findTarget() {
		this.candidates.clear();
		double bestDist = Double.MAX_VALUE;
		if (this.mc().theWorld != null) {
			for (Object entity : this.mc().theWorld.loadedEntityList) {
				if (!(entity instanceof EntityLivingBase)) continue;
				EntityLivingBase e = (EntityLivingBase)entity;
				if (!(this.mc().thePlayer.getDistanceToEntity(e) < bestDist) || !this.isValidTarget(e, this.mc().thePlayer)) continue;
				this.candidates.add(e);
			}
		}
		if (this.candidates.isEmpty()) {
			return null;
		}
		this.candidates.sort(CircleStrafe.comparatorByDistanceToEntity((ToDoubleFunction<EntityLivingBase>) candidate -> this.mc().thePlayer.getDistanceToEntity(candidate)));
		return this.candidates.get(0);
	}

	public boolean isEnemyPlayer(EntityPlayer player) {
		if (!this.teamCheckSetting.isEnabled()) {
			return false;
		}
		boolean enemy = false;
		EnumChatFormatting my_team_color_theme = null;
		EnumChatFormatting enemy_team_color_theme = null;
		if (player != null) {
			for (EnumChatFormatting colorTheme : CircleStrafe.formattingValues()) {
				if (colorTheme == EnumChatFormatting.RESET) continue;
				if (this.mc().thePlayer.getDisplayName().getFormattedText().contains(colorTheme.toString()) && my_team_color_theme == null) {
					my_team_color_theme = colorTheme;
				}
				if (!player.getDisplayName().getFormattedText().contains(colorTheme.toString()) || enemy_team_color_theme != null) continue;
				enemy_team_color_theme = colorTheme;
			}
			try {
				if (my_team_color_theme != null && enemy_team_color_theme != null) {
					enemy = my_team_color_theme != enemy_team_color_theme;
				} else if (this.mc().thePlayer.getTeam() != null) {
					enemy = !this.mc().thePlayer.isOnSameTeam(player);
				} else if (this.mc().thePlayer.inventory.armorInventory[3].getItem() instanceof ItemBlock) {
					enemy = !CircleStrafe.sameArmor(this.mc().thePlayer.inventory.armorInventory[3], player.inventory.armorInventory[3]);
				}
			}
			catch (Exception e) {
			}
		}
		return enemy;
	}

	public boolean isOpenColumn(Vec3 vec3) {
		int k = (int)CircleStrafe.floor(vec3.yCoord);
		while (k >= 0) {
			if (this.mc().theWorld.getBlockState(new BlockPos(vec3.xCoord, (double)k, vec3.zCoord)).getBlock() != Blocks.air) {
				return false;
			}
			--k;
		}
		return true;
	}

	private boolean isValidTarget(EntityLivingBase entity, EntityPlayerSP player) {
		return entity.getUniqueID() != player.getUniqueID() && entity.isEntityAlive() && (!(entity instanceof EntityPlayer) || !this.teamCheckSetting.isEnabled() || this.isEnemyPlayer((EntityPlayer)entity)) && !CircleStrafe.blacklist().contains(entity) && !Client.ClientInstance.getFriendManager().isFriend(entity.getName()) && (!entity.isInvisible() || this.invisibleSetting.isEnabled()) && (double)player.getDistanceToEntity(entity) <= (double)this.rangeSetting.getValue().floatValue() && (entity instanceof EntityPlayer && this.playersSetting.isEnabled() || (entity instanceof EntityMob || entity instanceof EntityGolem) && this.mobsSetting.isEnabled() || entity instanceof EntityAnimal && this.animalsSetting.isEnabled());
	}

	private static String radiusName() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 12884901904L), null);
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
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()), null);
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

	private static Float radiusDefault(float p0) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle callBootstrap() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(3, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType callBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType floatBoxType() {
		Class<?>[] parameters = {float.class};
		return MethodType.methodType(Float.class, parameters);
	}

	private static Float radiusMin(float p0) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Float radiusMax(float p0) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Float radiusStep(float p0) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String idleWaitName() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 12884901973L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String idleWaitTooltip() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 12884901973L), null);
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

	private static Boolean idleWaitDefault(boolean p0) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType booleanBoxType() {
		Class<?>[] parameters = {boolean.class};
		return MethodType.methodType(Boolean.class, parameters);
	}

	private static String playersName() {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934646L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String playersTooltip() {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934647L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Boolean playersDefault(boolean p0) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String animalsName() {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934648L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String animalsTooltip() {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934649L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Boolean animalsDefault(boolean p0) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String mobsName() {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934683L), null);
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

	private static String mobsTooltip() {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934684L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Boolean mobsDefault(boolean p0) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String invisibleName() {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934654L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String invisibleTooltip() {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934655L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Boolean invisibleDefault(boolean p0) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String teamCheckName() {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934690L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String teamCheckTooltip() {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934691L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Boolean teamCheckDefault(boolean p0) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String rangeName() {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934657L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Float rangeDefault(float p0) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Float rangeMin(float p0) {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Float rangeMax(float p0) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Float rangeStep(float p0) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String moduleName() {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 12884901971L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String moduleDescription() {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 12884901972L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String clientFeatureName() {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934669L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static double cosine(double p0) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleUnaryType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType doubleUnaryType() {
		Class<?>[] parameters = {double.class};
		return MethodType.methodType(double.class, parameters);
	}

	private static double sine(double p0) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleUnaryType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Comparator comparatorByDistance(ToDoubleFunction p0) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", comparatorType(), 2L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			return (Comparator) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType comparatorType() {
		Class<?>[] parameters = {ToDoubleFunction.class};
		return MethodType.methodType(Comparator.class, parameters);
	}

	private static void pushMatrix() {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 3L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType voidType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(void.class, parameters);
	}

	private static void disableTexture2D(int p0) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 4L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType intConsumerType() {
		Class<?>[] parameters = {int.class};
		return MethodType.methodType(void.class, parameters);
	}

	private static void enableBlend(int p0) {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void blendFunc(int p0, int p1) {
		Linkage linked = Linkage.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intPairConsumerType(), 6L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType intPairConsumerType() {
		Class<?>[] parameters = {int.class, int.class};
		return MethodType.methodType(void.class, parameters);
	}

	private static void enableLineSmooth(int p0) {
		Linkage linked = Linkage.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static double interpolateX(double p0, double p1, double p2) {
		Linkage linked = Linkage.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleTernaryType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType doubleTernaryType() {
		Class<?>[] parameters = {double.class, double.class, double.class};
		return MethodType.methodType(double.class, parameters);
	}

	private static double interpolateY(double p0, double p1, double p2) {
		Linkage linked = Linkage.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleTernaryType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static double interpolateZ(double p0, double p1, double p2) {
		Linkage linked = Linkage.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleTernaryType(), 7L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void lineWidth(float p0) {
		Linkage linked = Linkage.cells.get(44);
		if (linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatConsumerType(), 8L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType floatConsumerType() {
		Class<?>[] parameters = {float.class};
		return MethodType.methodType(void.class, parameters);
	}

	private static double cosineOfAngle(double p0) {
		Linkage linked = Linkage.cells.get(45);
		if (linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleUnaryType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static double sineOfAngle(double p0) {
		Linkage linked = Linkage.cells.get(46);
		if (linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleUnaryType(), 1L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void enableLineStipple(int p0) {
		Linkage linked = Linkage.cells.get(47);
		if (linked == null) {
			try {
				linked = Linkage.keep(47, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void lineStipple(int p0, short p1) {
		Linkage linked = Linkage.cells.get(48);
		if (linked == null) {
			try {
				linked = Linkage.keep(48, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intShortConsumerType(), 9L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType intShortConsumerType() {
		Class<?>[] parameters = {int.class, short.class};
		return MethodType.methodType(void.class, parameters);
	}

	private static void beginLineStrip(int p0) {
		Linkage linked = Linkage.cells.get(49);
		if (linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 10L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(49, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void color3d(double p0, double p1, double p2) {
		Linkage linked = Linkage.cells.get(50);
		if (linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleTripleConsumerType(), 11L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(50, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType doubleTripleConsumerType() {
		Class<?>[] parameters = {double.class, double.class, double.class};
		return MethodType.methodType(void.class, parameters);
	}

	private static String highlightRedKey() {
		Linkage linked = Linkage.cells.get(51);
		if (linked == null) {
			try {
				linked = Linkage.keep(51, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934669L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(51, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String highlightGreenKey() {
		Linkage linked = Linkage.cells.get(52);
		if (linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934669L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(52, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String highlightBlueKey() {
		Linkage linked = Linkage.cells.get(53);
		if (linked == null) {
			try {
				linked = Linkage.keep(53, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934669L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(53, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void vertex3d(double p0, double p1, double p2) {
		Linkage linked = Linkage.cells.get(54);
		if (linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleTripleConsumerType(), 12L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(54, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void endPrimitive() {
		Linkage linked = Linkage.cells.get(55);
		if (linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 13L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(55, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void disableLineStipple(int p0) {
		Linkage linked = Linkage.cells.get(56);
		if (linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 4L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(56, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void disableLineSmooth(int p0) {
		Linkage linked = Linkage.cells.get(57);
		if (linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 4L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(57, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void disableBlend(int p0) {
		Linkage linked = Linkage.cells.get(58);
		if (linked == null) {
			try {
				linked = Linkage.keep(58, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 4L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(58, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void enableTexture2D(int p0) {
		Linkage linked = Linkage.cells.get(59);
		if (linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", intConsumerType(), 5L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(59, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void resetLineWidth(float p0) {
		Linkage linked = Linkage.cells.get(60);
		if (linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatConsumerType(), 8L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(60, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void popMatrix() {
		Linkage linked = Linkage.cells.get(61);
		if (linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 14L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(61, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Comparator comparatorByDistanceToEntity(ToDoubleFunction p0) {
		Linkage linked = Linkage.cells.get(62);
		if (linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", comparatorType(), 0L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(62, null, error);
			}
		}
		try {
			return (Comparator) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static EnumChatFormatting[] formattingValues() {
		Linkage linked = Linkage.cells.get(63);
		if (linked == null) {
			try {
				linked = Linkage.keep(63, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", formattingArrayType(), 15L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(63, null, error);
			}
		}
		try {
			return (EnumChatFormatting[]) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType formattingArrayType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(EnumChatFormatting[].class, parameters);
	}

	private static boolean sameArmor(ItemStack p0, ItemStack p1) {
		Linkage linked = Linkage.cells.get(64);
		if (linked == null) {
			try {
				linked = Linkage.keep(64, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", itemStackPairType(), 16L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(64, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType itemStackPairType() {
		Class<?>[] parameters = {ItemStack.class, ItemStack.class};
		return MethodType.methodType(boolean.class, parameters);
	}

	private static double floor(double p0) {
		Linkage linked = Linkage.cells.get(65);
		if (linked == null) {
			try {
				linked = Linkage.keep(65, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleUnaryType(), 17L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(65, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static List blacklist() {
		Linkage linked = Linkage.cells.get(66);
		if (linked == null) {
			try {
				linked = Linkage.keep(66, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", listType(), 18L, 1), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(66, null, error);
			}
		}
		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType listType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(List.class, parameters);
	}

	/*
	 * Links each dynamic call site once through its bootstrap method and caches the result
	 * (or the linkage error) per cell.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(67);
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
