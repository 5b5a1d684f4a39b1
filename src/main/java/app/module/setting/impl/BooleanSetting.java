/*
 * Holds an on/off setting value, along with a key string that defaults to the label when no key is
 * given. Parsing, toggling and setting the value each go through a private static helper. The
 * helper links a java.lang.invoke CallSite on first use via the static bootstrap method on
 * AltDispatcher, caches it in a four-slot atomic array, and calls its target with invokeExact.
 * Slot 1 caches the bootstrap handle that the other three slots need, so the first call to any
 * helper also resolves that handle. A failed link is cached as an error and rethrown on every
 * later call to that slot.
 */
package app.module.setting.impl;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.Setting;

import java.lang.invoke.MethodHandles;

public class BooleanSetting extends Setting<Boolean> {

    /**
     * Returned by getKey; the constructors without a key argument copy the label or name here
     * instead.
     */
    private String key;

    public BooleanSetting(String label, String key, Boolean enabled) {
        super(label, enabled);
        this.key = key;
    }

    public BooleanSetting(String label, Boolean enabled) {
        super(label, enabled);
        this.key = label;
    }

    public BooleanSetting(String name, String key, Boolean enabled, Setting dependency, String dependencyValue) {
        super(name, enabled, dependency, dependencyValue);
        this.key = key;
    }

    public BooleanSetting(String name, Boolean enabled, Setting dependency, String dependencyValue) {
        super(name, enabled, dependency, dependencyValue);
        this.key = name;
    }

    @Override
    public void parse(String in) {
        // The linked target yields an Optional, and the value is replaced only when it is present;
        // an empty Optional keeps the current value.
        callParse(in).ifPresent(it -> {this.value = ((Boolean) it);});
    }

	public String getKey() {
		return key;
	}

	public void toggle() {
		// Unboxing the current value throws NullPointerException if it is null; the negated flag
		// goes through the slot 2 call site, and its result becomes the new value.
		this.value = callBox(!value.booleanValue());
	}

	public boolean isEnabled() {
		return value.booleanValue();
	}
	
	public void setEnabled(boolean enabled) {
		// Uses slot 3, which is linked with the same method type as slot 2 but a different long
		// argument, so the two slots can resolve to different targets.
		this.value = callSet(enabled);
	}

	private static java.util.Optional callParse(java.lang.String arg0) {
		java.util.Optional result;
		// The null check is not synchronized, so two threads may both link. store keeps only the
		// first cell through compareAndSet and returns that cell to both threads.
		CallSiteCell encCell = CallSiteCell.cells.get(0);
		if(encCell == null) {
			try {
				// The bootstrap receives this class's lookup, the name "call", the expected type,
				// a long and an int; link then rejects any site whose target type differs from
				// parseType.
				encCell = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", parseType(), 0x0L, 1), null);
			}catch(java.lang.LinkageError e) {
				// Caching the error means a linkage failure is never retried; each later call
				// rethrows the same error from get.
				encCell = CallSiteCell.store(0, null, e);
			}
		}
		try {
			 // invokeExact needs the call shape to match the target type exactly, (String)Optional
			 // here, or it throws WrongMethodTypeException.
			 result = ((java.util.Optional) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0));
		} catch (java.lang.Throwable e) {
			// rethrow lets any throwable from the target pass through unwrapped, including checked
			// ones this method doesn't declare.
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
				// findStatic succeeds only if AltDispatcher.bootstrap has exactly the signature
				// built by bootstrapType.
				getMeth = MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType());
				cell = CallSiteCell.store(1, getMeth, null);
			} catch (java.lang.ReflectiveOperationException e) {
				// Reflective failures are turned into a LinkageError so that a cell only ever
				// holds one kind of error.
				cell =  CallSiteCell.store(1, null, CallSiteCell.toLinkageError(e));
			}catch(java.lang.LinkageError e) {
				cell = CallSiteCell.store(1, null, e);
			}
		}
		// get throws the cached error instead of returning a handle, so a failed lookup surfaces
		// again in every helper that needs linking.
		result = (java.lang.invoke.MethodHandle) cell.get();
		return result;
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		java.lang.invoke.MethodType result;
		// The bootstrap signature is (Lookup, String, MethodType, long, int) returning CallSite.
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class,java.lang.Long.TYPE,java.lang.Integer.TYPE};
		result = java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
		return result;
	}

	private static java.lang.invoke.MethodType parseType() {
		java.lang.invoke.MethodType result;
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.String.class};
		result = java.lang.invoke.MethodType.methodType(java.util.Optional.class, parameters);
		return result;
	}

	private static java.lang.Boolean callBox(boolean arg0) {
		java.lang.Boolean result;
		CallSiteCell encCell = CallSiteCell.cells.get(2);
		if(encCell == null) {
			try {
				encCell = CallSiteCell.store(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", boxType(), 0x0L, 1), null);
			}catch(java.lang.LinkageError e) {
				encCell = CallSiteCell.store(2, null, e);
			}
		}
		try {
			 result = ((java.lang.Boolean) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0));
		} catch (java.lang.Throwable e) {
			throw CallSiteCell.rethrow(e);
		}
		return result;
	}

	private static java.lang.invoke.MethodType boxType() {
		java.lang.invoke.MethodType result;
		java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.Boolean.TYPE};
		result = java.lang.invoke.MethodType.methodType(java.lang.Boolean.class, parameters);
		return result;
	}

	private static java.lang.Boolean callSet(boolean arg0) {
		java.lang.Boolean result;
		CallSiteCell encCell = CallSiteCell.cells.get(3);
		if(encCell == null) {
			try {
				// Same method type as slot 2; only the long argument differs.
				encCell = CallSiteCell.store(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "call", boxType(), 0x1L, 1), null);
			}catch(java.lang.LinkageError e) {
				encCell = CallSiteCell.store(3, null, e);
			}
		}
		try {
			 result = ((java.lang.Boolean) ((java.lang.invoke.CallSite) encCell.get()).getTarget().invokeExact(arg0));
		} catch (java.lang.Throwable e) {
			throw CallSiteCell.rethrow(e);
		}
		return result;
	}

	private static final class CallSiteCell {
		/**
		 * Four slots, indexed 0 to 3; each slot is written at most once.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells;
		final java.lang.Object value;
		final java.lang.LinkageError error;

		static {
			cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(4);
		}

		CallSiteCell(java.lang.Object value, java.lang.LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell store(int index, java.lang.Object value, java.lang.LinkageError error) {
			// compareAndSet from null lets the first writer win; reading the slot back returns the
			// winning cell even when this thread's cell was dropped.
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
				// args[2] is the expected MethodType, so a site returned with any other target
				// type is refused before the cell is cached.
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
			// A cause that is already a LinkageError is returned as is. Otherwise the subtype
			// follows the exception class, defaulting to IncompatibleClassChangeError; for
			// example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
			// cause is that exception.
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
			// The cast to T is erased, so t is thrown unchanged; the RuntimeException return type
			// lets callers write "throw rethrow(e)" to end the block.
			throw (T) t;
		}
	}
}
