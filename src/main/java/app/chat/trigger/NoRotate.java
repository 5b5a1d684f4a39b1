package app.chat.trigger;

import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import client.module.Module;
import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.game.PacketEvent;

import net.minecraft.network.play.server.S08PacketPlayerPosLook;

public class NoRotate extends Module
{

	public NoRotate()
	{
		super( moduleName(), Category.MISC, new Color(10327960).getRGB());
		setDescription(descriptionText());
		setDetails(detailText());
	}

	@Handler
	public void onServerPosLook(PacketEvent event)
	{
		if(event.isSending())
			return;
		
		if(event.getPacket() instanceof S08PacketPlayerPosLook) {
			S08PacketPlayerPosLook s = (S08PacketPlayerPosLook)event.getPacket();
			if(mc().thePlayer != null && mc().theWorld != null) {
				if(mc().thePlayer.rotationYaw == -180.0f || mc().thePlayer.rotationPitch == 0.0f)
					return;
				else {
					// Keep the client's current rotation instead of the server's
					s.yaw = mc().thePlayer.rotationYaw;
					s.pitch = mc().thePlayer.rotationPitch;
				}
			}
		}
	}
	private static String moduleName() {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if(linked == null) {
			try {
				linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 17179869243L), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(0, null, e);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if(linked == null) {
			try {
				linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle)linked.get();
	}

	private static MethodType bootstrapType() {
		final Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringGetterType() {
		final Class<?>[] parameters = new Class[]{};
		return MethodType.methodType(String.class, parameters);
	}
	private static String descriptionText() {
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if(linked == null) {
			try {
				linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 17179869244L), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(2, null, e);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}
	private static String detailText() {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if(linked == null) {
			try {
				linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 17179869245L), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(3, null, e);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	// Holds the linked value or linkage error for each call site slot
	private static final class CallSiteCache {
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cells.get(cell);
		}

		Object get() {
			if(error != null)
				throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if(!(made instanceof CallSite))
					throw new ClassCastException();
				if(!(((CallSite)made).getTarget().type().equals(arguments[2])))
					throw new WrongMethodTypeException();
				return made;
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if(thrown.getCause() instanceof LinkageError)
				return (LinkageError)thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if(thrown instanceof IllegalAccessException)
				error = new IllegalAccessError(thrown.getMessage());
			if(thrown instanceof NoSuchMethodException)
				error = new NoSuchMethodError(thrown.getMessage());
			if(thrown instanceof NoSuchFieldException)
				error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T)thrown; }
	}
}
