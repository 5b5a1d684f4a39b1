/*
 * Keeps a list of Account objects plus a default user, a default server and a last-used account,
 * and persists them as one pretty-printed JSON object in a file under a data directory. The
 * constructor fixes the file path and loads at once: load parses the file into fromJson, or calls
 * save to create the file when it is missing, and save writes toJson over the whole file. Changes
 * made through the setters, or through the live list from getAccounts, reach disk only when save
 * is called. As in Account, the file name and every JSON key come from private helpers that link a
 * call site once through a dispatcher bootstrap and cache it, or its failure, in a Linkage cell.
 */
package app.account.store;

import a.a.a.h.b.b.s.Dispatcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class AccountStore {

	/**
	 * The same list object lasts for the store's whole life; fromJson appends to it and
	 * getAccounts hands it out directly.
	 */
	private ArrayList<Account> accounts = new ArrayList<>();
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Set by the constructor; save writes nothing while it is null.
	 */
	private File storeFile;

	/**
	 * Both stay null until set or loaded, and toJson leaves out the key of any that is null.
	 */
	private String defaultUser, defaultServer;
	/**
	 * Held as a separate Account, not as an index into accounts; after loading it is a distinct
	 * object even when it matches a list entry.
	 */
	private Account lastAccount;

	/**
	 * Creates the account store, saving to the given data directory
	 */
	public AccountStore(File dataDir) {
		// dataDir is not created here, so if it does not exist the first save fails with an
		// IOException, rethrown as UncheckedIOException.
		storeFile = new File(dataDir.toString() + File.separator + storeFileName());
		load();
	}

	/**
	 * Saves the account store to disk
	 */
	public void save() {
		// The constructor always sets storeFile, so this only returns early if the field is null.
		if (storeFile == null) {
			return;
		}
		try {
			if (!storeFile.exists()) {
				storeFile.createNewFile();
			}
			// PrintWriter(File) truncates any existing content, so each save replaces the whole
			// file with the current state.
			PrintWriter writer = new PrintWriter(storeFile);
			writer.write(gson.toJson(toJson()));
			writer.close();
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked, so neither save nor the constructor
			// declares it.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Loads the account store from disk
	 */
	public void load() {
		// A missing file is not an error: save writes the current state, which is empty when
		// called from the constructor, so the next load finds an object with an empty accounts
		// array.
		if (!storeFile.exists()) {
			save();
			return;
		}
		try (FileReader reader = new FileReader(storeFile)) {
			// The file must hold a JSON object at the top level, or getAsJsonObject throws. An empty
			// file loads nothing.
			JsonElement parsed = new JsonParser().parse(reader);
			if (!parsed.isJsonNull()) {
				// Loaded values merge into the current state rather than replacing it, so loading
				// twice adds every saved account to the list again.
				fromJson(parsed.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Exports the account store to JSON
	 */
	public JsonObject toJson() {
		JsonObject obj = new JsonObject();
		JsonArray accountsArr = new JsonArray();
		// The array keeps list order, which is the order findByProfileName searches after a
		// reload.
		getAccounts().forEach(x -> {
			accountsArr.add(x.toJson());
		});
		// Optional entries are written only when set, which is why fromJson checks has before
		// reading each one.
		if (defaultUser != null) {
			obj.addProperty(writeDefaultUserKey(), defaultUser);
		}
		if (defaultServer != null) {
			obj.addProperty(writeDefaultServerKey(), defaultServer);
		}
		if (lastAccount != null) {
			// The last account is written as a full nested Account object, not as a reference to
			// an array entry.
			obj.add(writeLastAccountKey(), lastAccount.toJson());
		}
		// The accounts array is always written, even when empty, because fromJson requires it.
		obj.add(writeAccountsKey(), accountsArr);
		return obj;
	}

	/**
	 * Loads the account store from the provided JSON
	 */
	public void fromJson(JsonObject json) {
		// Each has check and the get after it use separate helpers and cells that pass the same
		// constant, so they resolve the same key; a key absent from the file leaves the current
		// value unchanged.
		if (json.has(hasDefaultUserKey())) {
			defaultUser = json.get(readDefaultUserKey()).getAsString();
		}
		if (json.has(hasDefaultServerKey())) {
			defaultServer = json.get(readDefaultServerKey()).getAsString();
		}

		if (json.has(hasLastAccountKey())) {
			Account lastAcc = new Account();
			// The value must be a JSON object holding all four Account keys, or Account.fromJson
			// throws partway through.
			lastAcc.fromJson(json.get(readLastAccountKey()).getAsJsonObject());
			lastAccount = lastAcc;
		}

		// The accounts key is required: if it is missing get returns null and this throws
		// NullPointerException after the optional fields have already been applied.
		json.get(readAccountsKey()).getAsJsonArray().forEach(x -> {
			// Each element must be a JSON object; any other element throws ClassCastException,
			// leaving the accounts before it already added.
			JsonObject obj = (JsonObject) x;
			Account acc = new Account();
			acc.fromJson(obj);
			getAccounts().add(acc);
		});
	}

	/**
	 * Removes every account with the given auth token, ignoring case
	 */
	public void removeByAuthToken(String authToken) {
		// Matching ignores case; a null argument matches nothing because equalsIgnoreCase returns
		// false for null, while an account holding a null token throws NullPointerException.
		getAccounts().removeIf(acc -> acc.getAuthToken().equalsIgnoreCase(authToken));
	}

	/**
	 * Finds the first account by its profile name, if present
	 */
	public Account findByProfileName(String profileName) {
		// Linear scan in list order that returns the first case-insensitive match, or null when
		// nothing matches or the list is empty; reaching an account with a null profile name
		// throws NullPointerException.
		for (Account acc : getAccounts()) {
			if (acc.getProfileName().equalsIgnoreCase(profileName)) {
				return acc;
			}
		}
		return null;
	}

	/**
	 * @return the defaultServer
	 */
	public String getDefaultServer() {
		return defaultServer;
	}

	/**
	 * @param defaultServer the defaultServer to set
	 */
	public void setDefaultServer(String defaultServer) {
		this.defaultServer = defaultServer;
	}

	/**
	 * @return the defaultUser
	 */
	public String getDefaultUser() {
		return defaultUser;
	}

	/**
	 * @param defaultUser the defaultUser to set
	 */
	public void setDefaultUser(String defaultUser) {
		this.defaultUser = defaultUser;
	}

	/**
	 * @return the lastAccount
	 */
	public Account getLastAccount() {
		return lastAccount;
	}

	/**
	 * @param lastAccount the lastAccount to set
	 */
	public void setLastAccount(Account lastAccount) {
		this.lastAccount = lastAccount;
	}

	/**
	 * @return the accounts
	 */
	public ArrayList<Account> getAccounts() {
		// Returns the live list, not a copy; whatever callers add or remove is what the next save
		// writes.
		return accounts;
	}

	// Each key is resolved once through the dispatcher's bootstrap method and its call site is cached.
	private static String storeFileName() {
		// The constructor calls this first, so a linkage failure in cell 0 stops any store from
		// being built, and the cached error is rethrown for every later store.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000066L), null);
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

	private static MethodHandle dispatcherBootstrap() {
		// Cell 1 holds the Dispatcher.bootstrap handle shared by every helper here; it is cached
		// apart from Account's, because each nested Linkage class has its own cells array.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				// Linkage.failure maps the reflective exception to the matching LinkageError so it
				// can be cached.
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
		Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}

	private static String writeDefaultUserKey() {
		// Cells 2 to 5 link the keys used by toJson, each with its own constant.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000067L), null);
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

	private static String writeDefaultServerKey() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000068L), null);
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

	private static String writeLastAccountKey() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000069L), null);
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

	private static String writeAccountsKey() {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x10000006aL), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String hasDefaultUserKey() {
		// Cells 6 to 12 link the keys used by fromJson; the has and read helpers for a field pass
		// the same constant as that field's write helper.
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000067L), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String readDefaultUserKey() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000067L), null);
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

	private static String hasDefaultServerKey() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000068L), null);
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

	private static String readDefaultServerKey() {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000068L), null);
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

	private static String hasLastAccountKey() {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000069L), null);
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

	private static String readLastAccountKey() {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x100000069L), null);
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

	private static String readAccountsKey() {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12,
						Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringKeyType(), 0x10000006aL), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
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
		 * Thirteen cells, indexed 0 to 12, one per helper above.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only an empty cell is filled, so in a race the first stored entry wins and every
			// caller gets that entry back.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// The same cached error object is rethrown on every call after a failed link.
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
				// arguments[2] is the requested MethodType; a target of any other type is rejected
				// before invokeExact is ever reached.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors pass through; other throwables are wrapped in BootstrapMethodError, a
				// LinkageError that the helpers then cache.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// The bootstrap must take at least two parameters with a Lookup first; its result
				// is cast to the class in arguments[2] through an identity handle.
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
				// A cause that is already a LinkageError is returned unchanged.
				return (LinkageError) thrown.getCause();
			}
			// IncompatibleClassChangeError is the fallback; for example, an IllegalAccessException
			// with no cause becomes an IllegalAccessError whose cause is that exception.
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
