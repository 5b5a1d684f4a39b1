package app.aim;

import app.bootstrap.alt.AltDispatcher;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Tracks time in whole milliseconds, derived from a nanosecond source.
 */
public final class Stopwatch {

	private long lastMillis;

	public Stopwatch() {
		// Division truncates, so 5_000_000_000 ns becomes 5000 ms.
		lastMillis = nowNanosCall() / 1000000L;
	}

	public boolean hasElapsed(long millis) {
		// The comparison is inclusive, so exactly millis elapsed counts as elapsed.
		return elapsedMillis() >= millis;
	}

	public void restart() {
		lastMillis = nowNanosCallRestart() / 1000000L;
	}

	public boolean checkAndRestart(long millis) {
		// It restarts only when true, so a failed check keeps measuring from the earlier start.
		if (elapsedMillis() >= millis) {
			restart();
			return (true);
		}
		return (false);
	}

	public short msPerUnit(float unit) {
		// The division is done in float, then truncated. A unit of 20 gives 50, and a unit of 3
		// gives 333.
		return (short) (1000 / unit);
	}

	public long elapsedMillis() {
		// Both instants are truncated before subtracting. A start of 1_999_999 ns (1 ms) and a now
		// of 2_000_000 ns (2 ms) give 1 ms elapsed for 1 ns of real time.
		return nowNanosCallElapsed() / 1000000L - lastMillis;
	}

	private static long nowNanosCall() {
		// Slots 0, 2 and 3 each link their own call site with the same arguments. Each is linked
		// once and any linkage failure stays cached.
		StopwatchCallSiteLinker linked = StopwatchCallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = StopwatchCallSiteLinker.keep(0,
						StopwatchCallSiteLinker.site(altBootstrap(), MethodHandles.lookup(), "call", longGetterType(),
								0L, 1), null);
			} catch (LinkageError error) {
				linked = StopwatchCallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// The long cast fixes the call shape to ()long, which invokeExact requires.
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw StopwatchCallSiteLinker.pass(t);
		}
	}

	private static java.lang.invoke.MethodHandle altBootstrap() {
		StopwatchCallSiteLinker linked = StopwatchCallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = StopwatchCallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = StopwatchCallSiteLinker.keep(1, null, StopwatchCallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = StopwatchCallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType altBootstrapType() {
		java.lang.Class<?>[] params = new java.lang.Class<?>[] {
				MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class };
		return MethodType.methodType(CallSite.class, params);
	}

	private static MethodType longGetterType() {
		java.lang.Class<?>[] params = new java.lang.Class<?>[] {};
		MethodType playerGetterType = MethodType.methodType(long.class, params);
		return playerGetterType;
	}

	private static long nowNanosCallRestart() {
		StopwatchCallSiteLinker linked = StopwatchCallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = StopwatchCallSiteLinker.keep(2,
						StopwatchCallSiteLinker.site(altBootstrap(), MethodHandles.lookup(), "call", longGetterType(),
								0L, 1), null);
			} catch (LinkageError error) {
				linked = StopwatchCallSiteLinker.keep(2, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw StopwatchCallSiteLinker.pass(t);
		}
	}

	private static long nowNanosCallElapsed() {
		StopwatchCallSiteLinker linked = StopwatchCallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = StopwatchCallSiteLinker.keep(3,
						StopwatchCallSiteLinker.site(altBootstrap(), MethodHandles.lookup(), "call", longGetterType(),
								0L, 1), null);
			} catch (LinkageError error) {
				linked = StopwatchCallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw StopwatchCallSiteLinker.pass(t);
		}
	}

	/**
	 * Caches, per slot, either the linked value or the linkage error raised while linking it.
	 */
	private static final class StopwatchCallSiteLinker {
		/**
		 * The length 4 covers slots 0 to 3. Slot 1 holds the shared bootstrap handle.
		 */
		private static final AtomicReferenceArray<StopwatchCallSiteLinker> cells =
				new AtomicReferenceArray<StopwatchCallSiteLinker>(4);

		private final Object data;
		private final LinkageError error;

		StopwatchCallSiteLinker(Object data, LinkageError error) {
			this.data = data;
			this.error = error;
		}

		static StopwatchCallSiteLinker keep(int token, Object data, LinkageError linkerError) {
			cells.compareAndSet(token, null, new StopwatchCallSiteLinker(data, linkerError));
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
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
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
				return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException checkedError) {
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

		static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T) x;
		}
	}
}
