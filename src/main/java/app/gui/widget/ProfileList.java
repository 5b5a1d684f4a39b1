/*
 * Shows the account manager's stored accounts as a scrollable slot list inside the world-select
 * screen. Each row gets an avatar, the profile name, and a second line made of a prefix plus the
 * server URL. The selection lives in selectedIndex: a double click passes the entry to the parent
 * screen's loadWorld, and removeSelected deletes it from the shared account list and saves. Engine
 * calls go through private static helpers, each of which links a CallSite through a bootstrap
 * method on first use and caches it, or the linkage error, in its own slot of Linkage.cells. The
 * account list is read from Client.ClientInstance on every call, so indices always refer to its
 * current contents.
 */
package app.gui.widget;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.account.store.Account;
import app.ui.worldselect.WorldSelectScreen;
import app.client.core.Client;
import net.minecraft.client.Minecraft;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.util.ResourceLocation;

/**
 * Row geometry comes from the parent screen's size at construction, and every row is 40 pixels
 * high.
 */
public class ProfileList extends GuiSlot {

	/**
	 * Supplies the list bounds and receives double-clicked entries through loadWorld.
	 */
	private WorldSelectScreen parentScreen;
	/**
	 * -1 means no selection; isSelected and removeSelected compare against this value.
	 */
	public int selectedIndex = -1;

	public ProfileList(WorldSelectScreen parentScreen) {
		// getClient must be static because an argument to super cannot use the instance; the list
		// spans from y 36 down to 56 pixels above the bottom edge.
		super(getClient(), parentScreen.width, parentScreen.height, 36, parentScreen.height - 56, 40);
		this.parentScreen = parentScreen;
	}

	@Override
	public int getSize() {
		// Read fresh on every call, so accounts added or removed elsewhere change the row count on
		// the next frame.
		return Client.ClientInstance.getAccountManager().getAccounts().size();
	}

	@Override
	public void elementClicked(final int id, final boolean doubleClick, final int mouseX, final int mouseY) {
		// Any click selects the row; only a double click also loads the entry.
		selectedIndex = id;
		if(doubleClick) {
			this.parentScreen.loadWorld(getEntry(id));
		}
	}

	@Override
	protected boolean isSelected(final int id) {
		return id == selectedIndex;
	}

	/**
	 * The empty body replaces the base GuiSlot background drawing with nothing.
	 */
	@Override
	protected void drawBackground() {
	}

	@Override
	protected void drawSlot(final int id, int x, int y, final int height, final int mouseX, final int mouseY) {
		// The entry is fetched by row index, so it must be within the current account list size.
		final Account accountData = getEntry(id);
		final Minecraft mc = getClientForSlot();
		final ScaledResolution scaledresolution = new ScaledResolution(mc);
		FontRenderer font = mc.fontRendererObj;
		// Shifts the row content 2 pixels right of the slot's x before the offset is applied.
		x += 2;
		// Rows whose top is above 0 or at or below the scaled screen height are skipped entirely,
		// so scrolled-off rows do no work.
		if (y < scaledresolution.getScaledHeight() && y >= 0) {
			// Receives the row position as doubles, and translateBack later receives the same
			// values negated; the two calls must stay paired and in this order around the drawing
			// calls.
			translate(x, y, 0.0D);
			drawAvatar(accountData.getProfileName(), 0, 6, 24, 24);
			font.drawStringWithShadow(accountData.getProfileName(), 30.0F, 6.0F, -1);
			// The second line sits FONT_HEIGHT plus 2 below the first; for example, with a font
			// height of 9 it is drawn at y 6 + 9 + 2 = 17.
			font.drawStringWithShadow(getLabelPrefix() + accountData.getServerUrl(), 30.0F, (6 + font.FONT_HEIGHT + 2), -1);
			translateBack(-x, -y, 0.0D);
		}
	}

	public Account getEntry(final int id) {
		// The cast means the list is expected to hold Account objects at every index.
		return (Account) Client.ClientInstance.getAccountManager().getAccounts().get(id);
	}

	private void drawAvatar(final String name, final int x, final int y, final int width, final int height) {
		// Exceptions from any step are swallowed so the row still shows its text, but Errors such
		// as a stored LinkageError are not caught and still propagate.
		try {
			final ThreadDownloadImageData image = getDownloadImage(toLocation(name), name);
			image.loadTexture(getClientForTexture().getResourceManager());
			getClientForBind().getTextureManager().bindTexture(toBindLocation(name));
			enableBlend(3042);
			setColor(1.0F, 1.0F, 1.0F, 1.0F);
			// The two frame calls differ only in their third argument (24 versus 120) and share
			// the same linked selector.
			drawAvatarFrame(x, y, 24.0F, 24.0F, width, height, 192.0F, 192.0F);
			drawNameFrame(x, y, 120.0F, 24.0F, width, height, 192.0F, 192.0F);
			disableBlend(3042);
		} catch (final Exception ignored) {
		}
	}

	public void removeSelected() {
		// Without this guard, getEntry(-1) would be called on the account list.
		if (this.selectedIndex == -1) return;
		// Removes by object rather than index; selection is reset because the old index would now
		// point at a different entry or past the end.
		Client.ClientInstance.getAccountManager().getAccounts().remove(getEntry(this.selectedIndex));
		this.selectedIndex = -1;
		// Persists the shortened list immediately after the removal.
		Client.ClientInstance.getAccountManager().save();
	}

	public Account getSelectedEntry() {
		return getEntry(this.selectedIndex);
	}

	/**
	 * Links slot 0 on first use; if another thread stores first, store returns that winner, and a
	 * cached error is rethrown on every later call without relinking.
	 */
	private static Minecraft getClient() {
		Linkage cell = Linkage.cells.get(0);
		if (cell == null) {
			try {
				// The arguments after the lookup are the name, the required target type, a
				// selector of 0 and a trailing 1; callSite checks the target type against the
				// third argument.
				cell = Linkage.store(0, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(0, null, error);
			}
		}
		try {
			// invokeExact requires the target type to be exactly () returning Minecraft, matching
			// clientType.
			return (Minecraft) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Cached in slot 1 and shared by every helper except getLabelPrefix; reflective failures are
	 * converted by Linkage.failure into a matching LinkageError.
	 */
	private static MethodHandle altBootstrapHandle() { // AltDispatcher.bootstrap(Lookup,String,MethodType,long,int)CallSite
		Linkage handle = Linkage.cells.get(1);
		if (handle == null) {
			try {
				handle = Linkage.store(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				handle = Linkage.store(1, null, Linkage.failure(ex));
			} catch (LinkageError error) {
				handle = Linkage.store(1, null, error);
			}
		}
		return (MethodHandle) handle.get();
	}

	private static MethodType altBootstrapType() {
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class);
	}

	private static MethodType clientType() {
		return MethodType.methodType(Minecraft.class);
	}

	/**
	 * Same selector and type as getClient but a separate slot, so it is linked and cached
	 * independently.
	 */
	private static Minecraft getClientForSlot() {
		Linkage cell = Linkage.cells.get(2);
		if (cell == null) {
			try {
				cell = Linkage.store(2, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(2, null, error);
			}
		}
		try {
			return (Minecraft) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Declaring the parameters as double makes int positions from drawSlot widen before the exact
	 * invocation, which matches translateType.
	 */
	private static void translate(final double x, final double y, final double z) {
		Linkage cell = Linkage.cells.get(3);
		if (cell == null) {
			try {
				cell = Linkage.store(3, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", translateType(), 1L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(3, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(x, y, z);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType translateType() {
		return MethodType.methodType(void.class, double.class, double.class, double.class);
	}

	/**
	 * The only helper linked through Dispatcher instead of AltDispatcher; it passes name "get" and
	 * a single long argument, with no trailing int.
	 */
	private static String getLabelPrefix() {
		Linkage cell = Linkage.cells.get(4);
		if (cell == null) {
			try {
				cell = Linkage.store(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967355L), null);
			} catch (LinkageError error) {
				cell = Linkage.store(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Cached in slot 5; the bootstrap here takes four parameters, one fewer than altBootstrapType.
	 */
	private static MethodHandle bootstrapHandle() { // Dispatcher.bootstrap(Lookup,String,MethodType,long)CallSite
		Linkage handle = Linkage.cells.get(5);
		if (handle == null) {
			try {
				handle = Linkage.store(5, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				handle = Linkage.store(5, null, Linkage.failure(ex));
			} catch (LinkageError error) {
				handle = Linkage.store(5, null, error);
			}
		}
		return (MethodHandle) handle.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
	}

	private static MethodType stringType() {
		return MethodType.methodType(String.class);
	}

	/**
	 * Uses selector 1 and the same type as translate, but its own slot 6.
	 */
	private static void translateBack(final double x, final double y, final double z) {
		Linkage cell = Linkage.cells.get(6);
		if (cell == null) {
			try {
				cell = Linkage.store(6, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", translateType(), 1L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(6, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(x, y, z);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Selector 2 instead of 0; getClientForBind uses the same selector and type in slot 11.
	 */
	private static Minecraft getClientForTexture() {
		Linkage cell = Linkage.cells.get(7);
		if (cell == null) {
			try {
				cell = Linkage.store(7, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 2L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(7, null, error);
			}
		}
		try {
			return (Minecraft) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Shares selector 1 with translate but asks for a different MethodType, so the selector and
	 * the type together identify the target.
	 */
	private static ThreadDownloadImageData getDownloadImage(final ResourceLocation imageUrl, final String name) {
		Linkage cell = Linkage.cells.get(8);
		if (cell == null) {
			try {
				cell = Linkage.store(8, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", downloadType(), 1L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(8, null, error);
			}
		}
		try {
			return (ThreadDownloadImageData) ((CallSite) cell.get()).getTarget().invokeExact(imageUrl, name);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType downloadType() {
		return MethodType.methodType(ThreadDownloadImageData.class, ResourceLocation.class, String.class);
	}

	/**
	 * Slots 9 and 10 (toBindLocation) link the same selector and type separately.
	 */
	private static ResourceLocation toLocation(final String value) {
		Linkage cell = Linkage.cells.get(9);
		if (cell == null) {
			try {
				cell = Linkage.store(9, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", locationType(), 0L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(9, null, error);
			}
		}
		try {
			return (ResourceLocation) ((CallSite) cell.get()).getTarget().invokeExact(value);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType locationType() {
		return MethodType.methodType(ResourceLocation.class, String.class);
	}

	private static ResourceLocation toBindLocation(final String value) {
		Linkage cell = Linkage.cells.get(10);
		if (cell == null) {
			try {
				cell = Linkage.store(10, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", locationType(), 0L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(10, null, error);
			}
		}
		try {
			return (ResourceLocation) ((CallSite) cell.get()).getTarget().invokeExact(value);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static Minecraft getClientForBind() {
		Linkage cell = Linkage.cells.get(11);
		if (cell == null) {
			try {
				cell = Linkage.store(11, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", clientType(), 2L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(11, null, error);
			}
		}
		try {
			return (Minecraft) ((CallSite) cell.get()).getTarget().invokeExact();
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Linked with selector 3; disableBlend uses selector 6 with the same int-to-void type.
	 */
	private static void enableBlend(final int cap) {
		Linkage cell = Linkage.cells.get(12);
		if (cell == null) {
			try {
				cell = Linkage.store(12, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", intType(), 3L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(12, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(cap);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType intType() {
		return MethodType.methodType(void.class, int.class);
	}

	/**
	 * Linked with selector 4 and a four-float type, so all four components must be floats.
	 */
	private static void setColor(final float r, final float g, final float b, final float a) {
		Linkage cell = Linkage.cells.get(13);
		if (cell == null) {
			try {
				cell = Linkage.store(13, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", colorType(), 4L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(13, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(r, g, b, a);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType colorType() {
		return MethodType.methodType(void.class, float.class, float.class, float.class, float.class);
	}

	/**
	 * Both frame helpers use selector 5 and frameType, whose order is four floats, two ints, then
	 * two floats.
	 */
	private static void drawAvatarFrame(final float x1, final float y1, final float x2, final float y2,
										final int width, final int height, final float scale, final float textureScale) {
		Linkage cell = Linkage.cells.get(14);
		if (cell == null) {
			try {
				cell = Linkage.store(14, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", frameType(), 5L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(14, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(x1, y1, x2, y2, width, height, scale, textureScale);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType frameType() {
		return MethodType.methodType(void.class, float.class, float.class, float.class, float.class, int.class, int.class, float.class, float.class);
	}

	private static void drawNameFrame(final float x1, final float y1, final float x2, final float y2,
									  final int width, final int height, final float scale, final float textureScale) {
		Linkage cell = Linkage.cells.get(15);
		if (cell == null) {
			try {
				cell = Linkage.store(15, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", frameType(), 5L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(15, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(x1, y1, x2, y2, width, height, scale, textureScale);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Slot 16 is the last index of cells.
	 */
	private static void disableBlend(final int cap) {
		Linkage cell = Linkage.cells.get(16);
		if (cell == null) {
			try {
				cell = Linkage.store(16, Linkage.callSite(altBootstrapHandle(), MethodHandles.lookup(), "call", intType(), 6L, 1), null);
			} catch (LinkageError error) {
				cell = Linkage.store(16, null, error);
			}
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(cap);
		} catch (Throwable thr) {
			throw Linkage.<RuntimeException>rethrow(thr);
		}
	}

	// Lazily linked call sites; each cell keeps the first stored link result or linkage error.
	private static final class Linkage {
		/**
		 * Holds 17 slots, indices 0 to 16, one per helper; a new helper needs an unused index and
		 * a larger array.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
		/**
		 * Exactly one of value and error is meaningful: linking stores a value with a null error,
		 * and failure stores a null value with an error.
		 */
		final Object value; // null when error is present
		final LinkageError error;
		Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
		static Linkage store(int cell, Object value, LinkageError error) {
			// Only fills an empty slot, so the first stored result wins, and a losing caller gets
			// back the winner's entry.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		/**
		 * A failed link throws the same stored error every time it is read.
		 */
		Object get() { if (error != null) throw error; return value; }
		static Object callSite(MethodHandle bootstrap, Object... args) {
			try {
				// The argument array starts with the lookup, so args[2] is the requested
				// MethodType.
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				// Rejects a call site whose target type differs from the one requested, which
				// would otherwise fail later at invokeExact.
				if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return result;
			} catch (Throwable thr) {
				// Errors pass through unchanged; any other throwable is wrapped in
				// BootstrapMethodError.
				if (thr instanceof Error) throw (Error) thr;
				throw new BootstrapMethodError(thr);
			}
		}
		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
		 * its result through an identity handle of the class in args[2].
		 */
		static Object constantValue(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Throwable thr) {
				if (thr instanceof Error) throw (Error) thr;
				throw new BootstrapMethodError(thr);
			}
		}
		/**
		 * A LinkageError cause is returned as is. Otherwise the exception maps to a matching error
		 * type, defaulting to IncompatibleClassChangeError; for example, a NoSuchMethodException
		 * without a cause becomes a NoSuchMethodError whose cause is that exception.
		 */
		static LinkageError failure(final ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
			if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
			if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}
		/**
		 * The unchecked cast to T lets any throwable, checked or not, leave unchanged; the
		 * declared return type lets callers write throw so their control flow visibly ends there.
		 */
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T { throw (T) thr; }
	}
}
