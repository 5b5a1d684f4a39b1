/*
 * Builds a table from ColorMode.Kind ordinals to case numbers 1 to 12, sizing it from a Kind array
 * that it fetches through a call site made by AltDispatcher.bootstrap rather than by reading the
 * enum directly. kinds() needs bootstrapHandle() to supply that bootstrap method. LinkageCell
 * caches both results in a two-slot atomic array, slot 0 for the call site and slot 1 for the
 * handle. A linkage failure is cached too and rethrown on every later use.
 */
package app.bootstrap.linkage;

import app.render.skeleton.ColorMode;
import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class EnumOrdinalMap {

	/* maps each ColorMode.Kind ordinal to its switch case number */
	public static final int[] ordinalMap = new int[kinds().length];

	static {
		// Each constant is guarded on its own, so a Kind missing at run time throws
		// NoSuchFieldError only for its own slot; the other slots are still filled, and an
		// unmapped ordinal stays 0.
		try {
			ordinalMap[ColorMode.Kind.GAMMA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.BETA.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.DELTA.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.EPSILON.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.THETA.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.KAPPA.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.MU.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.LAMBDA.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.ZETA.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.ETA.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.ALPHA.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[ColorMode.Kind.IOTA.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}
	}

	/**
	 * Links on first use by passing the lookup, the name "call", the type ()Kind[], 0L and 1 to
	 * site(); a LinkageError is stored in the slot, so later calls fail the same way.
	 */
	private static ColorMode.Kind[] kinds() {
		LinkageCell linkage = LinkageCell.cells.get(0);

		if (linkage == null)
			try {

				linkage = LinkageCell.keep(0,
						LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", kindsType(), 0L, 1), null);
			} catch (LinkageError e) {
				linkage = LinkageCell.keep(0, null, e);
			}

		try {
			// invokeExact needs the cast and the empty argument list, so the call type matches
			// kindsType() exactly.
			return (ColorMode.Kind[]) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			// pass rethrows the original throwable unchanged; the throw keyword only satisfies the
			// compiler.
			throw LinkageCell.pass(e);
		}
	}

	static private MethodHandle bootstrapHandle() {
		LinkageCell linkage = LinkageCell.cells.get(1);
		if (linkage == null)
			try {
				// A ReflectiveOperationException from findStatic, such as NoSuchMethodException,
				// is turned into a matching LinkageError by failure() before it is cached.
				linkage = LinkageCell.keep(1,
						MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()),
						null);
			} catch (LinkageError e) {
				linkage = LinkageCell.keep(1, null, e);
			} catch (ReflectiveOperationException e) {
				linkage = LinkageCell.keep(1, null, LinkageCell.failure(e));
			}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		// The parameter order matches the arguments site() passes: lookup, name, type, long, int.
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class };
		return MethodType.methodType(CallSite.class, parameters);

	}

	private static MethodType kindsType() {
		Class<?>[] parameters1 = {};
		return MethodType.methodType(ColorMode.Kind[].class, parameters1);
	}

	final static private class LinkageCell {
		static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
				2);
		final Object target;
		final LinkageError error;

		LinkageCell(Object site, LinkageError error) {
			this.target = site;
			this.error = error;
		}

		/**
		 * compareAndSet stores only the first result when threads race; a loser drops its own cell
		 * and returns the winner's, so every caller sees one linkage.
		 */
		static LinkageCell keep(int callSite, Object site, LinkageError error) {
			/* swap null (initial value) for linkage result */
			cells.compareAndSet(callSite, null, new LinkageCell(site, error));
			/* return the surviving result */
			return cells.get(callSite);
		}

		Object get() {
			if (error != null)
				throw error;
			return target;
		}

		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object csite = bsm.invokeWithArguments(args);
				if (!(csite instanceof CallSite))
					throw new ClassCastException();
				// The target must have exactly the requested type, or the later invokeExact in
				// kinds() would fail.
				if (!((CallSite) csite).getTarget().type().equals(args[2])) // args[2], methodType
					throw new WrongMethodTypeException();
				return csite;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				// Requires at least two parameters with Lookup first; the result is passed through
				// identity(args[2]) to check it against the requested type.
				if (bsm.type().parameterCount() < 2 || bsm.type()
						.parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
					throw new BootstrapMethodError();

				return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]) // args[2], constantType
						.invoke(bsm.invokeWithArguments(args));

			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Keeps a LinkageError cause as it is; otherwise it maps the exception kind to the
		 * matching Error, defaulting to IncompatibleClassChangeError, with the original cause or
		 * the exception itself as the cause.
		 */
		static LinkageError failure(ReflectiveOperationException x) {
			LinkageError error;
			if (x.getCause() instanceof LinkageError)
				error = (LinkageError) x.getCause();
			else {
				error = new IncompatibleClassChangeError(x.getMessage());
				if (x instanceof IllegalAccessException)
					error = new IllegalAccessError(x.getMessage());
				if (x instanceof NoSuchMethodException)
					error = new NoSuchMethodError(x.getMessage());
				if (x instanceof NoSuchFieldException)
					error = new NoSuchFieldError(x.getMessage());
				error.initCause(x.getCause() == null ? x : x.getCause());
			}
			return error;
		}

		/* rethrows any throwable unchecked */
		static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T) x;
		}

	}

}
