/*
 * Holds a number bounded by min and max, plus a fallback that is exposed only through its getter.
 * setValue clamps each assignment through a call site in slot 0. parse converts text into the
 * runtime class of the current value through slot 2, then clamps the result as well. Slot 1 caches
 * the bootstrap handle; each slot is linked lazily, kept once in a three-slot atomic array, and
 * rethrows a cached linkage error on every later call. The constructors pass the initial number
 * straight to the base class rather than through setValue.
 */
package app.module.setting.impl;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.Setting;

import java.lang.invoke.MethodHandles;

public class NumberSetting<T extends Number> extends Setting<T> {

    /**
     * min and max are passed as the clamp bounds on each setValue; fallback is only returned by
     * getFallback.
     */
    private final T min, max, fallback;

    public NumberSetting(String label, T degree, T min, T max, T fallback) {
        super(label, degree);
        this.min = min;
        this.max = max;
        this.fallback = fallback;
    }

    public NumberSetting(String name, T degree, T min, T max, T fallback, Setting dependency,
			String dependencyValue) {
    	super(name, degree, dependency, dependencyValue);
        this.min = min;
        this.max = max;
        this.fallback = fallback;
	}

	public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    public T getFallback() {
        return fallback;
    }

    @Override
    public T getValue() {
        return (T) value;
    }

    @Override
    public void setValue(T value) {
        // The clamp call site takes and returns Number, so the cast back to T is unchecked.
        this.value = (T) callClamp(value, min, max);
    }
    
    public T current() {
    	return (T) value;
    }

    @Override
    public void parse(String in) {
        try {
            // The target type comes from the current value's runtime class; a Double value, for
            // example, makes the text parse as a Double, and a null value throws
            // NullPointerException. A NumberFormatException is swallowed, so bad text keeps the
            // old value.
            setValue((T) callParse(in, value.getClass()));
        } catch (NumberFormatException ignored) {
        }
    }

	/**
	 * Links slot 0 on first use, then calls the target with the value and both bounds in that
	 * order.
	 */
	private static java.lang.Number callClamp(java.lang.Number arg0, java.lang.Number arg1, java.lang.Number arg2) {
		java.lang.Number result;
		CallSiteCell encCell = CallSiteCell.cells.get(0);
		if(encCell == null) {
			try {
				// The long argument 0x0L here differs from 0x1L for parsing; link checks each
				// target against its own requested type.
				encCell = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", clampType(), 0x0L, 1), null);
			}catch(java.lang.LinkageError e) {
				encCell = CallSiteCell.store(0, null, e);
			}
		}
		try {
			 // invokeExact needs the exact shape (Number, Number, Number)Number; the casts and
			 // argument types here must not change.
			 result = ((java.lang.Number) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0,arg1,arg2));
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
				getMeth = MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType());
				cell = CallSiteCell.store(1, getMeth, null);
			} catch (java.lang.ReflectiveOperationException e) {
				cell =  CallSiteCell.store(1, null, CallSiteCell.toLinkageError(e));
			}catch(java.lang.LinkageError e) {
				cell = CallSiteCell.store(1, null, e);
			}
		}
		result = (java.lang.invoke.MethodHandle) cell.get();
		return result;
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		java.lang.invoke.MethodType result;
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class,java.lang.Long.TYPE,java.lang.Integer.TYPE};
		result = java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
		return result;
	}

	private static java.lang.invoke.MethodType clampType() {
		java.lang.invoke.MethodType result;
		// All three parameters are Number, so any Number subtype can be passed without adapting
		// the handle.
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.Number.class,java.lang.Number.class,java.lang.Number.class};
		result = java.lang.invoke.MethodType.methodType(java.lang.Number.class, parameters);
		return result;
	}

	private static java.lang.Number callParse(java.lang.String arg0, java.lang.Class arg1) {
		java.lang.Number result;
		CallSiteCell encCell = CallSiteCell.cells.get(2);
		if(encCell == null) {
			try {
				// Slot 2 is linked with parseType, (String, Class)Number.
				encCell = CallSiteCell.store(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", parseType(), 0x1L, 1), null);
			}catch(java.lang.LinkageError e) {
				encCell = CallSiteCell.store(2, null, e);
			}
		}
		try {
			 // Exceptions from the target, such as NumberFormatException, pass through rethrow
			 // unwrapped, which lets parse catch them.
			 result = ((java.lang.Number) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0,arg1));
		} catch (java.lang.Throwable e) {
			throw CallSiteCell.rethrow(e);
		}
		return result;
	}

	private static java.lang.invoke.MethodType parseType() {
		java.lang.invoke.MethodType result;
		// The Class parameter carries the runtime class of the current value from parse.
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.String.class,java.lang.Class.class};
		result = java.lang.invoke.MethodType.methodType(java.lang.Number.class, parameters);
		return result;
	}

	private static final class CallSiteCell {
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells;
		final java.lang.Object value;
		final java.lang.LinkageError error;

		static {
			// Slots 0 and 2 hold the clamp and parse sites; slot 1 holds the bootstrap handle.
			cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(3);
		}

		CallSiteCell(java.lang.Object value, java.lang.LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell store(int index, java.lang.Object value, java.lang.LinkageError error) {
			// Racing threads each build a cell, but only the first stored one is kept and
			// returned.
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
				// Refuses any site whose target type differs from the requested one.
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
			// Keeps an existing LinkageError cause instead of wrapping it again.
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
			result.initCause((target.getCause() == null ? target : target.getCause()));
			return result;
		}

		static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable t) throws T {
			throw (T) t;
		}
	}
}
