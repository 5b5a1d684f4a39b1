package app.aim;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import com.mojang.realmsclient.gui.ChatFormatting;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentTranslation;

/**
 * Each chat line is built from four text pieces and a game client, each fetched through a call
 * site that is linked once and then cached in CallSiteLinker.cells.
 */
public class ChatNotifier {

	public static void sendChatMessage(String message) {
		// The colours sit between the pieces: gray prefix, dark red name, gray tag, then white
		// suffix and the message.
		gameClient().thePlayer
				.addChatMessage(
						new ChatComponentTranslation(
								ChatFormatting.GRAY + prefixText() + ChatFormatting.DARK_RED
										+ nameText() + ChatFormatting.GRAY + tagText() + ChatFormatting.WHITE + suffixText()
										+ message));
	}

	private static String prefixText() {
		// Slot 0 is linked on first use. A linkage failure is cached too, so every later call
		// rethrows that same error instead of relinking.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0,
						CallSiteLinker.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
								25769803827L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call shape ()String exactly, so the String cast is part of the
			// signature. site() has already checked that the target has this type.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			// pass rethrows the original throwable unwrapped, checked or not.
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Slot 1 holds the bootstrap handle shared by all four text getters. A failed lookup is turned
	 * into a LinkageError and cached like a linked value.
	 */
	private static java.lang.invoke.MethodHandle dispatcherBootstrap() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * This must match Dispatcher.bootstrap exactly, or findStatic throws NoSuchMethodException.
	 */
	private static MethodType dispatcherBootstrapType() {
		java.lang.Class<?>[] params = new java.lang.Class<?>[] {
				MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
		return MethodType.methodType(CallSite.class, params);
	}

	private static MethodType stringGetterType() {
		java.lang.Class<?>[] params = new java.lang.Class<?>[] {};
		MethodType playerGetterType = MethodType.methodType(String.class, params);
		return playerGetterType;
	}

	private static String nameText() {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2,
						CallSiteLinker.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
								4294967408L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String tagText() {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3,
						CallSiteLinker.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
								25769803828L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String suffixText() {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4,
						CallSiteLinker.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
								25769803829L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static Minecraft gameClient() {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5,
						CallSiteLinker.site(altBootstrap(), MethodHandles.lookup(), "call", playerGetterType(), 0L, 1),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static java.lang.invoke.MethodHandle altBootstrap() {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6,
						MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(6, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType altBootstrapType() {
		java.lang.Class<?>[] params = new java.lang.Class<?>[] {
				MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class };
		return MethodType.methodType(CallSite.class, params);
	}

	private static MethodType playerGetterType() {
		java.lang.Class<?>[] params = new java.lang.Class<?>[] {};
		MethodType playerGetterType = MethodType.methodType(Minecraft.class, params);
		return playerGetterType;
	}

	/**
	 * Caches, per slot, either the linked value or the linkage error raised while linking it.
	 */
	private static final class CallSiteLinker {
		/**
		 * The length 7 covers slots 0 to 6. A new call site needs a new index and a larger array.
		 */
		private static final AtomicReferenceArray<CallSiteLinker> cells =
				new AtomicReferenceArray<CallSiteLinker>(7);

		private final Object data;
		private final LinkageError error;

		CallSiteLinker(Object data, LinkageError error) {
			this.data = data;
			this.error = error;
		}

		static CallSiteLinker keep(int token, Object data, LinkageError linkerError) {
			// The first stored entry wins. Threads that race here may each link, but all of them
			// return the one stored instance, even if that is an error.
			cells.compareAndSet(token, null, new CallSiteLinker(data, linkerError));
			return cells.get(token);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return data;
		}

		static Object site(final MethodHandle bootstrap, final Object... parameters) {
			try {
				Object site = bootstrap.invokeWithArguments(parameters);
				// Checked and wrapped failures end as Errors, and BootstrapMethodError is a
				// LinkageError, so the callers' catch (LinkageError) sees every linking failure.
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				// Index 2 is the MethodType, after the lookup and the name.
				if (!((CallSite) site).getTarget().type().equals(parameters[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... parameters) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The bootstrap result is passed through identity of the class at index 2, so a
				// value of the wrong type fails here and is wrapped.
				return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException checkedError) {
			// A LinkageError cause is returned as is. Otherwise the exception maps to the matching
			// Error, defaulting to IncompatibleClassChangeError. For example, a
			// NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
			// exception.
			if (checkedError.getCause() instanceof LinkageError) {
				return (LinkageError) checkedError.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(checkedError.getMessage());
			if (checkedError instanceof IllegalAccessException) {
				error = new IllegalAccessError(checkedError.getMessage());
			}
			if (checkedError instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(checkedError.getMessage());
			}
			if (checkedError instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(checkedError.getMessage());
			}
			error.initCause(checkedError.getCause() == null ? checkedError : checkedError.getCause());
			return error;
		}

		/**
		 * The unchecked cast to T is erased, so any throwable leaves undeclared. It never returns,
		 * and the RuntimeException return type lets callers write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T) x;
		}
	}
}
