/*
 * Stores a color as a packed int and exposes it as a java.awt.Color. Both constructors box the int
 * through call sites that are linked on first use via AltDispatcher.bootstrap and cached in a
 * three-slot atomic array. Slot 1 holds the bootstrap handle, and a failed link is cached as an
 * error that is rethrown on every later call. parse ignores its input, so text never changes the
 * value.
 */
package app.module.setting.impl;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.Setting;

import java.awt.Color;
import java.lang.invoke.MethodHandles;

public class ColorSetting extends Setting<Integer> {

    public ColorSetting(String label, int color) {
        // The argument must be computed before the super call, which is why a static helper is
        // used here; it links and caches slot 0 on first use.
        super(label, callBox(color));
    }

    public ColorSetting(String name, int color, Setting dependency, String dependencyValue) {
        // Slot 2 is linked with the same type and arguments as slot 0 but is cached separately, so
        // this constructor may link even if the other already has.
        super(name, boxValue(color), dependency, dependencyValue);
    }

    @Override
    public void parse(String in) {
    }

    public Color getColor() {
        // Color(int) reads bits 16–23 as red, 8–15 as green and 0–7 as blue, with alpha fixed at
        // 255; for example, 0x00FF00 gives pure green.
        return new Color(getValue());
    }

	private static java.lang.Integer callBox(int arg0) {
		java.lang.Integer result;
		// The unsynchronized null check can race; store's compareAndSet makes every thread use the
		// same cell.
		CallSiteCell encCell = CallSiteCell.cells.get(0);
		if(encCell == null) {
			try {
				encCell = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", intType(), 0x0L, 1), null);
			}catch(java.lang.LinkageError e) {
				encCell = CallSiteCell.store(0, null, e);
			}
		}
		try {
			 // The target must have exactly the type (int)Integer, checked against intType when
			 // linking.
			 result = ((java.lang.Integer) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0));
		} catch (java.lang.Throwable e) {
			throw CallSiteCell.rethrow(e);
		}
		return result;
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		java.lang.invoke.MethodHandle result;
		java.lang.invoke.MethodHandle getMeth;
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if(cell == null) {
			try {
				// Resolves only if AltDispatcher.bootstrap matches bootstrapType exactly.
				getMeth = MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType());
				cell = CallSiteCell.store(1, getMeth, null);
			} catch (java.lang.ReflectiveOperationException e) {
				cell =  CallSiteCell.store(1, null, CallSiteCell.toLinkageError(e));
			}catch(java.lang.LinkageError e) {
				cell = CallSiteCell.store(1, null, e);
			}
		}
		// Throws the cached error if the lookup failed, so both constructors fail the same way.
		result = (java.lang.invoke.MethodHandle) cell.get();
		return result;
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		java.lang.invoke.MethodType result;
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class,java.lang.Long.TYPE,java.lang.Integer.TYPE};
		result = java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
		return result;
	}

	private static java.lang.invoke.MethodType intType() {
		java.lang.invoke.MethodType result;
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.Integer.TYPE};
		result = java.lang.invoke.MethodType.methodType(java.lang.Integer.class, parameters);
		return result;
	}

	private static java.lang.Integer boxValue(int arg0) {
		java.lang.Integer result;
		CallSiteCell encCell = CallSiteCell.cells.get(2);
		if(encCell == null) {
			try {
				encCell = CallSiteCell.store(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", intType(), 0x0L, 1), null);
			}catch(java.lang.LinkageError e) {
				encCell = CallSiteCell.store(2, null, e);
			}
		}
		try {
			 result = ((java.lang.Integer) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0));
		} catch (java.lang.Throwable e) {
			throw CallSiteCell.rethrow(e);
		}
		return result;
	}

	private static final class CallSiteCell {
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells;
		final java.lang.Object value;
		final java.lang.LinkageError error;

		static {
			// Three slots: 0 and 2 for boxing, 1 for the bootstrap handle.
			cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(3);
		}

		CallSiteCell(java.lang.Object value, java.lang.LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell store(int index, java.lang.Object value, java.lang.LinkageError error) {
			// The first stored cell wins; later stores return it unchanged.
			cells.compareAndSet(index, null, new CallSiteCell(value, error));
			return cells.get(index);
		}

		java.lang.Object get() {
			if (error != null) throw error;
			return value;
		}

		static java.lang.Object link(java.lang.invoke.MethodHandle handle,Object ...args) {
			java.lang.Object result;
			try {
				result  =  handle.invokeWithArguments(args); 
				if(!(result instanceof java.lang.invoke.CallSite)) {
					throw new java.lang.ClassCastException();
				}
				// Refuses any site whose target type differs from the requested intType.
				if(!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])){
					throw new java.lang.invoke.WrongMethodTypeException();
				}
			}catch(java.lang.Error e) {
				throw e;
			}catch(java.lang.Throwable target) {
				throw new java.lang.BootstrapMethodError(target);
			}
			return result;
		}

		static java.lang.Object constantLink(java.lang.invoke.MethodHandle target, java.lang.Object... args) {
			java.lang.Object result;
			try {
				if(!(target.type().parameterCount() >= 2)){
					throw new java.lang.BootstrapMethodError();
				}
				if(!(target.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class)) {
					throw new java.lang.BootstrapMethodError();
				}
				result = java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) (args[2])).invoke(target.invokeWithArguments(args));
			}catch(java.lang.Error e) {
				throw e;
			}catch(java.lang.Throwable target2) {
				throw new java.lang.BootstrapMethodError(target2);
			}
			return result;
		}

		static java.lang.LinkageError toLinkageError(java.lang.ReflectiveOperationException target) {
			java.lang.LinkageError result;
			if(target.getCause() instanceof java.lang.LinkageError){
				return (java.lang.LinkageError) target.getCause();
			}
			result = new java.lang.IncompatibleClassChangeError(target.getMessage());
			if(target instanceof java.lang.IllegalAccessException) {
				result = new java.lang.IllegalAccessError(target.getMessage());
			}
			if(target instanceof java.lang.NoSuchMethodException) {
				result = new java.lang.NoSuchMethodError(target.getMessage());
			}
			if(target instanceof java.lang.NoSuchFieldException) {
				result = new java.lang.NoSuchFieldError(target.getMessage());
			}
			// The cause is the original exception's cause, or the exception itself when it has
			// none.
			result.initCause((target.getCause() == null ? target : target.getCause()));
			return result;
		}

		static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable t) throws T {
			throw (T) t;
		}
	}
}
