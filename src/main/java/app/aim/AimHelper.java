package app.aim;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import net.minecraft.client.Minecraft;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

import optifine.Reflector;
import optifine.ReflectorMethod;

public class AimHelper {

	public static double getYawDelta(EntityLivingBase e) {
		if (e != null) {
			Vec3 c = e.getPositionVector().addVector(0, (e.getEyeHeight() / 2), 0)
					.subtract(getClientPosition().thePlayer.getPositionVector().addVector(0, getClient().thePlayer.getEyeHeight(), 0));
			double fov = wrapDegrees(getClientYaw().thePlayer.rotationYaw - (toDegrees(atan2(c.zCoord, c.xCoord)) - 90)) % 360;
			if (fov > 180)
				fov = 360 - fov;
			return fov;
		}
		return 0;
	}

	public static float getSensitivityFactor() {
		float f = getClientSensitivity().gameSettings.mouseSensitivity * 0.6F + 0.2F;
		return f * f * f * 8.0F * 0.15F;
	}

	public static Object[] rayTraceEntity(float rotationYaw, float rotationPitch, double range, double border, float partialTicks) {
		Minecraft client = getClientTrace();
		Entity entity = client.getViewEntity();
		Entity result = null;
		if (entity != null && client.theWorld != null) {
			client.profiler.startSection (profilerSection());
			Vec3 eyePosition = entity.getPositionEyes(0.0F);
			Vec3 direction = entity.getLookCustom(rotationYaw, rotationPitch, 0.0F);
			Vec3 rangedEnd = eyePosition.addVector(direction.xCoord * range, direction.yCoord * range, direction.zCoord * range);
			Vec3 hitVec = null;
			float hitEntityDistance = 1;

			List list = client.theWorld.getEntitiesWithinAABBExcludingEntity(entity, entity.getEntityBoundingBox().addCoord(direction.xCoord * range, direction.yCoord * range, direction.zCoord * range).expand(hitEntityDistance, hitEntityDistance, hitEntityDistance));
			double minDistance = range;

			for (int i = 0; i < list.size(); i++) {
				Entity currentEntity = (Entity) list.get(i);
				if (currentEntity.canBeCollidedWith()) {
					float collisionBorderSize = currentEntity.getCollisionBorderSize();
					AxisAlignedBB expandedBoundingBox = currentEntity.getEntityBoundingBox().expand(collisionBorderSize, collisionBorderSize, collisionBorderSize).expand(border, border, border);
					MovingObjectPosition hitPosition = expandedBoundingBox.calculateIntercept(eyePosition, rangedEnd);
					if (expandedBoundingBox.isVecInside(eyePosition)) {
						if (0.0D < minDistance || minDistance == 0.0D) {
							result = currentEntity;
							hitVec = hitPosition == null ? eyePosition : hitPosition.hitVec;
							minDistance = 0.0D;
						}
					} else if (hitPosition != null) {
						double eyeDistance = eyePosition.distanceTo(hitPosition.hitVec);
						if (eyeDistance < minDistance || minDistance == 0.0D) {
							boolean canRiderInteract = false;
							if (Reflector.ForgeEntity_canRiderInteract.exists()) {
								canRiderInteract = callReflectorBoolean((Object) currentEntity, Reflector.ForgeEntity_canRiderInteract, new Object[0]);
							}
							if (currentEntity == entity.ridingEntity && !canRiderInteract) {
								if (minDistance == 0.0D) {
									result = currentEntity;
									hitVec = hitPosition.hitVec;
								}
							} else {
								result = currentEntity;
								hitVec = hitPosition.hitVec;
								minDistance = eyeDistance;
							}
						}
					}
				}
			}

			// only living entities and item frames count as a hit
			if ((minDistance < range) && !(result instanceof EntityLivingBase) && !(result instanceof EntityItemFrame)) {
				result = null;
			}

			client.profiler.endSection();
			if (result == null || hitVec == null) {
				return null;
			}
			return new Object[]{result, hitVec};
		}
		return null;
	}

	public static float[] getRotationsTo(Entity te, EntityPlayerSP player) {
		// find the difference between the players coordinates and
		// Where we want to shoot to
		double diffX = te.posX - player.posX;
		double diffY = te.posY + te.height - (player.posY + player.height);
		double diffZ = te.posZ - player.posZ;

		// trig function to find yaw and pitch
		float yaw = (float) (atan2Yaw(diffZ, diffX) * 180.0D / Math.PI) - 90.0F;
		float pitch = (float) (atan2Pitch(diffY, player.getDistanceToEntity(te)) * 180.0D / Math.PI);

		// find the differences from our crosshair to the target
		float yawFinished = player.rotationYaw + wrapYawDelta(yaw - player.rotationYaw);
		float pitchFinished = player.rotationPitch + wrapPitchDelta(pitch - player.rotationPitch);
		return new float[]{yawFinished, -pitchFinished};
	}

	private static Minecraft getClient() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(0, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(0, null, linkageError);
			}
		}
		try {
			return (Minecraft) ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteLinker = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(1, null, linkageError);
			}
		}
		return (MethodHandle) callSiteLinker.get();
	}

	private static MethodType bootstrapType() {
		Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
		return MethodType.methodType(CallSite.class, classArray);
	}

	private static MethodType clientType() {
		Class[] classArray = new Class[]{};
		return MethodType.methodType(Minecraft.class, classArray);
	}

	private static Minecraft getClientPosition() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(2, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(2, null, linkageError);
			}
		}
		try {
			return (Minecraft) ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static double wrapDegrees(double angle) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(3, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleType(), 3L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(3, null, linkageError);
			}
		}
		try {
			return (double) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(angle);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodType doubleType() {
		Class[] classArray = new Class[]{Double.TYPE};
		return MethodType.methodType(Double.TYPE, classArray);
	}

	private static Minecraft getClientYaw() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(4, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(4, null, linkageError);
			}
		}
		try {
			return (Minecraft) ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static double toDegrees(double d) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(5, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", doubleType(), 2L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(5, null, linkageError);
			}
		}
		try {
			return (double) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(d);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static double atan2(double d, double d2) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(6, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", twoDoublesType(), 1L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(6, null, linkageError);
			}
		}
		try {
			return (double) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(d, d2);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodType twoDoublesType() {
		Class[] classArray = new Class[]{Double.TYPE, Double.TYPE};
		return MethodType.methodType(Double.TYPE, classArray);
	}

	private static Minecraft getClientSensitivity() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(7, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(7, null, linkageError);
			}
		}
		try {
			return (Minecraft) ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static Minecraft getClientTrace() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(8, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(8, null, linkageError);
			}
		}
		try {
			return (Minecraft) ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static String profilerSection() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(9, CallSiteLinker.linkSite(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 25769803822L), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(9, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodHandle dispatcherHandle() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(10, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteLinker = CallSiteLinker.store(10, null, CallSiteLinker.toLinkageError(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(10, null, linkageError);
			}
		}
		return (MethodHandle) callSiteLinker.get();
	}

	private static MethodType dispatcherType() {
		Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
		return MethodType.methodType(CallSite.class, classArray);
	}

	private static MethodType stringType() {
		Class[] classArray = new Class[]{};
		return MethodType.methodType(String.class, classArray);
	}

	private static boolean callReflectorBoolean(Object object, ReflectorMethod reflectorMethod, Object[] objectArray) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(11, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", reflectorType(), 4L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(11, null, linkageError);
			}
		}
		try {
			return (boolean) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(object, reflectorMethod, objectArray);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodType reflectorType() {
		Class[] classArray = new Class[]{Object.class, ReflectorMethod.class, Object[].class};
		return MethodType.methodType(Boolean.TYPE, classArray);
	}

	private static double atan2Yaw(double d, double d2) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(12, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", twoDoublesType(), 1L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(12, null, linkageError);
			}
		}
		try {
			return (double) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(d, d2);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static double atan2Pitch(double d, double d2) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(13, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", twoDoublesType(), 1L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(13, null, linkageError);
			}
		}
		try {
			return (double) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(d, d2);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodType floatType() {
		Class[] classArray = new Class[]{Float.TYPE};
		return MethodType.methodType(Float.TYPE, classArray);
	}

	private static float wrapYawDelta(float f) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(14, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatType(), 5L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(14, null, linkageError);
			}
		}
		try {
			return (float) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(f);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static float wrapPitchDelta(float f) {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.store(15, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "call", floatType(), 5L, 1), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.store(15, null, linkageError);
			}
		}
		try {
			return (float) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(f);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(16);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object object, LinkageError linkageError) {
			value = object;
			error = linkageError;
		}

		static CallSiteLinker store(int n, Object object, LinkageError linkageError) {
			cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
			return cells.get(n);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object linkSite(MethodHandle methodHandle, Object... objectArray) {
			try {
				Object object = methodHandle.invokeWithArguments(objectArray);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle methodHandle, Object... objectArray) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError) reflectiveOperationException.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
