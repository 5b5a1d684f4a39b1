/*
 * Holds one saved login (profile name, server URL, auth token and an auto-login flag) and converts
 * it to and from a Gson JsonObject. The JSON key for each field is not written as a literal:
 * toJson and fromJson each call a private static helper that links a call site once through a
 * dispatcher's bootstrap method and then invokes it to get the key string. The nested Linkage
 * class keeps one cell per helper in a shared atomic array, so the first call to a helper does the
 * linking and later calls reuse the cached call site or rethrow the cached linkage error. The
 * write and read helpers for one field pass the same constant to the bootstrap but use separate
 * cells.
 */
package app.account.store;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Instances are mutable and unsynchronized; profileName and serverUrl can only be set through the
 * three-argument constructor or through fromJson.
 */
public class Account {

	private String profileName;
	private String serverUrl;
	private String authToken;
	/**
	 * False unless set through setAutoLogin or fromJson; neither constructor sets it.
	 */
	private boolean autoLogin;

	/**
	 * Defines a saved account
	 */
	public Account(String profileName, String serverUrl, String authToken) {
		this.profileName = profileName;
		this.serverUrl = serverUrl;
		this.authToken = authToken;
	}

	/**
	 * Creates an empty account, usually for loading from json
	 */
	public Account() {

	}

	/**
	 * @return the profileName
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * @return the authToken
	 */
	public String getAuthToken() {
		return authToken;
	}

	/**
	 * @return the autoLogin
	 */
	public boolean isAutoLogin() {
		return autoLogin;
	}

	/**
	 * @param authToken the authToken to set
	 */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * @param autoLogin the autoLogin to set
	 */
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/**
	 * Exports this account to json
	 */
	public JsonObject toJson() {
		// A null field is still written, because Gson's addProperty stores JsonNull for a null
		// value; fromJson would then fail on that key, since getAsString is not supported on
		// JsonNull.
		JsonObject obj = new JsonObject();
		obj.addProperty(writeProfileNameKey(), profileName);
		obj.addProperty(writeServerUrlKey(), serverUrl);
		obj.addProperty(writeAuthTokenKey(), authToken);
		// The flag goes through boxAutoLogin, whose call site has type (boolean)Boolean, because
		// the addProperty overload used here takes a Boolean object.
		obj.addProperty(writeAutoLoginKey(), boxAutoLogin(autoLogin));
		return obj;
	}

	/**
	 * Overwrites contents with JSON
	 */
	public void fromJson(JsonObject json) {
		// Every key must be present: for a missing key get returns null and the chained getAs call
		// throws NullPointerException, and any fields assigned before that point stay overwritten.
		profileName = json.get(readProfileNameKey()).getAsString();
		serverUrl = json.get(readServerUrlKey()).getAsString();
		authToken = json.get(readAuthTokenKey()).getAsString();
		autoLogin = json.get(readAutoLoginKey()).getAsBoolean();
	}

	// Each key is resolved once through the dispatcher's bootstrap method and its call site is cached.
	private static String writeProfileNameKey() {
		// Cell 0 is empty until the first call, and the linked site must have target type ()String
		// to match the invokeExact below.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// The constant is passed to the bootstrap as its trailing long argument;
				// readProfileNameKey passes the same one.
				linked = Linkage.keep(0,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000063L), null);
			} catch (LinkageError error) {
				// A linkage failure is cached too, so every later call rethrows the same error
				// instead of trying to link again.
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// The cast to String fixes the symbolic type of invokeExact as ()String; without it
			// the call type would be ()Object and invokeExact would throw
			// WrongMethodTypeException.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			// Linkage.pass rethrows any Throwable unchanged, checked ones included, and its return
			// type lets this be written as a throw so no return is needed after it.
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle dispatcherBootstrap() {
		// Cell 1 caches the handle of Dispatcher.bootstrap, which every key helper in this class
		// shares.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				// The method found must be static, take (Lookup, String, MethodType, long) and
				// return CallSite, as built by dispatcherBootstrapType.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				// Linkage.failure turns the reflective exception into the matching LinkageError so
				// it fits the cached error slot.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType dispatcherBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringKeyType() {
		// An empty parameter list gives type ()String, the type every key call site must have.
		Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}

	private static String writeServerUrlKey() {
		// Cells 2, 3 and 4 follow the same pattern as cell 0, each with its own constant.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000064L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String writeAuthTokenKey() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000039L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String writeAutoLoginKey() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000065L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Boolean boxAutoLogin(boolean v) {
		// Cell 5 links through AltDispatcher's bootstrap under the name call, with two extra
		// arguments, a long 0 and an int 1; the site must have type (boolean)Boolean.
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", boxBooleanType(), 0L, 1),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			// Passing the primitive and casting the result to Boolean makes the call type exactly
			// (boolean)Boolean, as invokeExact requires.
			return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(v);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle altDispatcherBootstrap() {
		// Cell 6 holds the AltDispatcher bootstrap handle, whose type adds a trailing int to the
		// Dispatcher one.
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,
						MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altDispatcherBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(6, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType altDispatcherBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType boxBooleanType() {
		Class<?>[] parameters = {boolean.class};
		return MethodType.methodType(Boolean.class, parameters);
	}

	private static String readProfileNameKey() {
		// Cells 7 to 10 repeat the constants of cells 0, 2, 3 and 4 for the reading side, so each
		// key is linked once per direction.
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000063L), null);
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

	private static String readServerUrlKey() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000064L), null);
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

	private static String readAuthTokenKey() {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000039L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String readAutoLoginKey() {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000065L), null);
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

	/**
	 * Lazily links bootstrap call sites and caches them, or the linkage error, per cell.
	 */
	private static final class Linkage {
		/**
		 * Eleven cells, indexed 0 to 10, one per helper above; an index outside that range throws
		 * IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
		/**
		 * In every entry the helpers create, either value holds the linked object or error holds
		 * the failure.
		 */
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet only fills an empty cell, so when threads race the first entry wins
			// and every caller reads back that same entry, even if its own linking result
			// differed.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// The cached error object itself is rethrown, so repeated failures share one stack
				// trace.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				// arguments holds the lookup, name, MethodType and extra constants in the order
				// the bootstrap expects.
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType; a site with any other target type is
				// rejected here rather than at invokeExact.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors pass through unchanged; anything else, including the two exceptions
				// thrown above, is wrapped in BootstrapMethodError, which is a LinkageError and so
				// gets cached by the callers.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// For a constant rather than a call site, the bootstrap must take at least two
				// parameters with a Lookup first; its result goes through an identity handle for
				// the class in arguments[2], which casts it to that class.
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
			// A cause that is already a LinkageError is returned as it is.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// IncompatibleClassChangeError is the fallback; for example, a NoSuchMethodException
			// with no cause becomes a NoSuchMethodError with the same message and the exception
			// itself as its cause.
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

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
