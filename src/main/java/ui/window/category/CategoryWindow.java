/*
 * A Window subclass for a single module category. Its title is the formatted, lower-cased category
 * name, and layout adds one ModuleButton per module in that category, widest names first. drag
 * lets the base class move, clamp and draw the children, then paints a header rectangle and a
 * centered title. The other event overrides only delegate to Window. Name formatting, the sort
 * comparator, client lookup and rectangle drawing go through private helpers that link call sites
 * lazily via AltDispatcher's bootstrap and cache each result or LinkageError in one of seven slots
 * of this class's own Linkage.
 */
package ui.window.category;

import app.client.core.Client;
import client.module.Module;
import app.ui.colorpicker.ModuleButton;
import ui.window.Window;
import app.bootstrap.alt.AltDispatcher;
import net.minecraft.client.Minecraft;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.ToDoubleFunction;

public class CategoryWindow extends Window {
	
	private final Module.Category category;
	
	public CategoryWindow(Module.Category category, float wx, float wy, float width, float height) {
		// The name is built inside the super call through a static helper, since nothing from this
		// instance is available yet. toLowerCase uses the default locale.
		super(formatName(category.name().toLowerCase()), wx, wy, width, height);
		this.category = category;
	}
	
	@Override
	public void layout() {
		// Buttons start directly under the header. With a height of 20 they sit at offsets 20, 36,
		// 52 and so on.
		float yOffset = this.getHeight();
		ArrayList<Module> mods = Client.ClientInstance.getModuleManager().getModulesByCategory(category);
		// widest module names first
		mods.sort(sortComparator((ToDoubleFunction<Module>) m -> -getGameClientForSort().fontRendererObj.getStringWidth(m.getName())));
		for (Module module : mods) {
			// Each button is inset 2 pixels on both sides (x offset 2, width minus 4) and is 16
			// high, matching the yOffset step below.
			this.getChildren().add(new ModuleButton(this, module, this.getX(), this.getY(), 2, yOffset, this.getWidth() - 4, 16));
			yOffset += 16;
		}
		
		// The base layout runs after the buttons exist, so each one gets its update call.
		super.layout();
	}
	
	@Override
	public void setPosition(float wx, float wy) {
		super.setPosition(wx, wy);
	}
	
	@Override
	public void drag(int mX, int mY, float partialTicks) {
		super.drag(mX, mY, partialTicks);
		// The rectangle is drawn after super.drag so it uses the clamped position. Children start
		// at yOffset = height, so it covers only the header band above them.
		drawRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 0xFFF136DB);
		
		// The title is centered as x + width/2 - textWidth/2, where the string width is an int
		// halved by integer division. Example: width 100 and text width 37 give x + 50 - 18 = x +
		// 32.
		getGameClientForTitle().fontRendererObj.drawString(this.getName(), this.getX() + this.getWidth() / 2 - getGameClientForTitleWidth().fontRendererObj.getStringWidth(this.getName()) / 2, this.getY() + 4, -0x1);
	}
	
	@Override
	public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
		super.mouseClicked(mouseX, mouseY, mouseButton);
	}
	
	@Override
	public void mouseReleased(int mouseX, int mouseY, int mouseButton) {
		super.mouseReleased(mouseX, mouseY, mouseButton);
	}
	
	@Override
	public void keyTyped(int key, char ch) {
		super.keyTyped(key, ch);
	}
	
	public Module.Category getCategory() {
		return category;
	}

    private static String formatName(String s)
    {
        // Slot 0 links a (String)String site with the constants 0 and 1, caching a LinkageError
        // for later calls as well.
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if(linked == null)
            try
            {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", stringType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(0, null, error);
            }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(s);
        }
        catch(Throwable e)
        {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Slot 1 holds the bootstrap handle that every other slot links through.
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if(linked == null)
            try
            {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            }
            catch(ReflectiveOperationException e)
            {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(1, null, error);
            }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType()
    {
        Class params[] = {
            MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE
        };
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType stringType()
    {
        Class params[] = {
            String.class
        };
        return MethodType.methodType(String.class, params);
    }

    private static Comparator sortComparator(ToDoubleFunction toDoubleFunction)
    {
        // Slot 2 links a site that takes the key function and returns a Comparator.
        Linkage linked = (Linkage)Linkage.cells.get(2);
        if(linked == null)
            try
            {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", comparatorType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        try
        {
            return (Comparator)((CallSite)linked.get()).getTarget().invokeExact(toDoubleFunction);
        }
        catch(Throwable e)
        {
            throw Linkage.pass(e);
        }
    }

    private static MethodType comparatorType()
    {
        Class params[] = {
            ToDoubleFunction.class
        };
        return MethodType.methodType(Comparator.class, params);
    }

    private static Minecraft getGameClientForSort()
    {
        // Slot 3 links a no-argument site returning Minecraft, used for the font width while
        // sorting.
        Linkage linked = (Linkage)Linkage.cells.get(3);
        if(linked == null)
            try
            {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(3, null, error);
            }
        try
        {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch(Throwable e)
        {
            throw Linkage.pass(e);
        }
    }

    private static MethodType gameClientType()
    {
        Class params[] = new Class[0];
        return MethodType.methodType(Minecraft.class, params);
    }

    private static void drawRect(double x, double y, double width, double height, int color)
    {
        // Slot 4 has a void return, so the invokeExact below is a bare statement with no cast,
        // matching drawRectType exactly.
        Linkage linked = (Linkage)Linkage.cells.get(4);
        if(linked == null)
            try
            {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", drawRectType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(4, null, error);
            }
        try
        {
            ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, color);
        }
        catch(Throwable e)
        {
            throw Linkage.pass(e);
        }
    }

    private static MethodType drawRectType()
    {
        Class params[] = {
            Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE
        };
        // Void.TYPE is the primitive void return type.
        return MethodType.methodType(Void.TYPE, params);
    }

    private static Minecraft getGameClientForTitleWidth()
    {
        // Slots 5 and 6 pass the long constant 1 instead of 0, so the bootstrap receives different
        // arguments than slot 3 for the same type.
        Linkage linked = (Linkage)Linkage.cells.get(5);
        if(linked == null)
            try
            {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(1L), Integer.valueOf(1)), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(5, null, error);
            }
        try
        {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch(Throwable e)
        {
            throw Linkage.pass(e);
        }
    }

    private static Minecraft getGameClientForTitle()
    {
        // Slot 6 links independently of slot 5, even though both pass the same arguments.
        Linkage linked = (Linkage)Linkage.cells.get(6);
        if(linked == null)
            try
            {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(1L), Integer.valueOf(1)), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(6, null, error);
            }
        try
        {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch(Throwable e)
        {
            throw Linkage.pass(e);
        }
    }

    /**
     * Lazily links each call site through the dispatcher's bootstrap method and caches the result or failure.
     */
    private static final class Linkage
    {

        /**
         * There are seven slots, 0 to 6, separate from the six in Window's own Linkage.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        static Linkage keep(int cell, Object value, LinkageError error)
        {
            // Only the first stored entry sticks, so concurrent linkers all return the same
            // result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get()
        {
            if(error != null)
                throw error;
            else
                return value;
        }

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle bootstrap, Object... args)
        {
            try
            {
                // args[2] is the requested MethodType, which the target type must equal.
                Object site = bootstrap.invokeWithArguments(args);
                if(!(site instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                else
                    return site;
            }
            catch(Error e)
            {
                // Errors pass through, and other throwables, including the two rejections above,
                // become BootstrapMethodError.
                throw e;
            }
            catch(Throwable e)
            {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args)
        {
            try
            {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch(Error e)
            {
                throw e;
            }
            catch(Throwable e)
            {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause)
        {
            // A reflective failure maps to its LinkageError counterpart, and later checks override
            // the IncompatibleClassChangeError default.
            if(cause.getCause() instanceof LinkageError)
                return (LinkageError)cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if(cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if(cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() != null ? cause.getCause() : ((Throwable) (cause)));
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown)
            throws T
        {
            // This rethrows any Throwable unchecked. Callers write throw Linkage.pass(e) because
            // it never returns.
            throw (T) thrown;
        }
    }
}
