/*
 * Draws and handles a dropdown for one enum setting: a header box showing the current value and,
 * when open, a list of every other constant below it. render recomputes the widget height from the
 * constant count on each frame, and onMouseClicked walks the same row layout to map a click to a
 * constant, so the two must keep the same offsets. All drawing, text and hit-testing helpers call
 * through call sites built by a bootstrap method on AltDispatcher. Each helper links its site on
 * first use and caches it in its own slot of a shared eleven-slot AtomicReferenceArray, and a
 * linking failure is cached and rethrown the same way.
 */
package app.ui.slider;

import app.bootstrap.alt.AltDispatcher;

import app.font.Fonts;
import app.module.setting.impl.EnumSetting;
import app.client.core.ui.clickgui.component.Component2;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Holds the setting it edits and whether the list is open; onMouseClicked changes the open state
 * through setExpanded on a header click and after an option is picked.
 */
public class EnumSettingWidget extends Component2
{
    private EnumSetting setting;
    private boolean expanded;
    public EnumSettingWidget(EnumSetting setting, float x, float y, float width, float height, float offsetX, float offsetY)
    {
        // The setting's name becomes the component name, which render draws as the label at the
        // left.
        super(setting.getName(), x, y, width, height, offsetX, offsetY);
        this.setting = setting;
    }

    @Override
    public void updatePosition(float x, float y)
    {
        super.updatePosition(x, y);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks)
    {
        super.render(mouseX, mouseY, partialTicks);
        Fonts.bodyFont.drawString(getName(), getX(), getY() + 3, new Color(229, 229, 223, 255).getRGB());
        if (isExpanded())
        {
            // Open height is 20 for the header plus 15 per listed constant; the current value is
            // not listed, hence length - 1. With 4 constants: 20 + 15 * 3 = 65.
            this.setHeight(20 + 15 * (this.setting.getConstants().length - 1));
            // The list box is 72 wide starting at width - 80, so its centre is width - 44, the x
            // the option text is centred on; the border drawn next is 1 higher and 1 taller so it
            // frames the box.
            drawBox(getX() + getWidth() - 80, getY() + 13.5f, 72, 15 * (this.setting.getConstants().length - 1), 3, new Color(55, 55, 55, 255).getRGB());
            drawBorder(getX() + getWidth() - 80, getY() + 12.5f, 72, 1 + 15 * (this.setting.getConstants().length - 1), 3, 0.5f, new Color(0xFF689FFF).getRGB());
            // The first row's text sits 20 below the top and each later row 15 further;
            // onMouseClicked repeats this layout, so a change to one must be made in the other.
            float curY = getY() + 20;
            for ( Enum enu : this.setting.getConstants())
            {
                // A reference comparison works because each enum constant is a single instance;
                // skipping the current value keeps the list at length - 1 rows, matching the
                // height set above.
                if (enu != this.setting.getValue())
                {
                    // Text is centred on x + width - 44 by subtracting half its width; the width
                    // is measured on localizeWidth's result while the drawn text comes from
                    // localizeName, both given the lower-cased constant name.
                    Fonts.bodyFont.drawString(localizeName(enu.name().toLowerCase()), (getX() + getWidth() - 44) - Fonts.bodyFont.getStringWidth(localizeWidth(enu.name().toLowerCase())) / 2, curY, new Color(229, 229, 223, 255).getRGB());
                    curY += 15;
                }
            }
        }
        else
        {
            // Collapsed, the widget is only the 20-high header row.
            this.setHeight(20);
        }
        // Drawn after the list, so the header box paints over the list border where they meet
        // between y + 12.5 and y + 13.5.
        drawBackground(getX() + getWidth() - 84, getY() - 1.5f, 80, 15, 3, new Color(50, 50, 50, 255).getRGB());
        drawOutline(getX() + getWidth() - 84, getY() - 1.5f, 80, 15, 3, 0.5f, new Color(0xFF689FFF).getRGB());
        // The current value is shown from toString(), lower-cased, where the option rows use
        // name().
        Fonts.bodyFont.drawString(localizeValue(setting.getValue().toString().toLowerCase()), getX() + getWidth() - 82, getY() + 4, new Color(229, 229, 223, 255).getRGB());
        drawArrow(getX() + getWidth() - 14, getY() + 4, isExpanded(), new Color(229, 229, 223, 255).getRGB());
    }

    @Override
    public void onMouseClicked(int mouseX, int mouseY, int button)
    {
        // The base component handles the click first; this widget only adds its own left-button
        // handling.
        super.onMouseClicked(mouseX, mouseY, button);

        if (button == 0)
        {
            // A left click inside the same 80 x 15 rectangle the header background uses toggles
            // the list.
            if (isHeaderHovered(mouseX, mouseY, getX() + getWidth() - 84, getY() - 1.5f, 80, 15))
            {
                setExpanded(!isExpanded());
            }
        }
        // This runs after the toggle, so a click that just opened the list is also tested against
        // the option rows, and a click that just closed it skips them.
        if (button == 0)
        {
            if (isExpanded())
            {
                // Hit boxes follow render's rows: text at y + 20 and 15 more per listed constant,
                // each box starting 4 above the text, 15 tall and 72 wide from width - 80.
                // Example: the second listed row has text at y + 35 and box y + 31 to y + 46.
                float curY = getY() + 20;
                for (Enum enu : this.setting.getConstants())
                {
                    if (enu != this.setting.getValue())
                    {
                        if (isOptionHovered(mouseX, mouseY, getX() + getWidth() - 80, curY - 4, 72, 15))
                        {
                            // Picking stores the constant and closes the list; render sets the
                            // height back to 20 on the next frame.
                            this.setting.setValue(enu);
                            this.setExpanded(false);
                        }
                        curY += 15;
                    }
                }
            }
        }
    }

    @Override
    public void onMouseDragged(int mouseX, int mouseY, int state)
    {
        super.onMouseDragged(mouseX, mouseY, state);
    }
    @Override
    public void onKeyTyped(char typedChar, int keyCode)
    {
        super.onKeyTyped(typedChar, keyCode);
    }
    public boolean isExpanded()
    {
        return this.expanded;
    }
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
    public EnumSetting getSetting()
    {
        return this.setting;
    }

    // Each helper below links its call site lazily through the dispatcher's bootstrap method
    // and caches the linked site (or the linkage failure) in its own cell.
    private static void drawBox(double x, double y, double width, double height, double radius, int color)
    {
        // Slot 0 holds drawBox's linked site; null means it has not been linked yet.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null)
        {
            try
            {
                // Links with the bootstrap handle, this class's lookup, the name "call", the
                // (double x5, int)void type and a long and an int. site checks that the returned
                // target has exactly that type. Two threads may both link on first use, but store
                // keeps only the first result.
                linked = CallSiteLinker.store(0, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 0L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                // The error is cached instead of a site, so each later call rethrows the same
                // error from get without linking again.
                linked = CallSiteLinker.store(0, null, error);
            }
        }
        try
        {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, radius, color);
        }
        catch (Throwable thrown)
        {
            // rethrow passes any throwable on unwrapped, checked ones included, so callers see the
            // target's own exception.
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static MethodHandle getBootstrapHandle()
    {
        // Slot 1 caches the handle of the static bootstrap method on AltDispatcher, which every
        // other slot's linking step fetches first. If the lookup fails, toError turns the
        // reflective exception into a LinkageError, which is cached like any other.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                linked = CallSiteLinker.store(1, null, CallSiteLinker.toError(error));
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed, on this and every later call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType()
    {
        // Lookup, name, call type, long and int, returning CallSite, in the order of the five
        // arguments each helper passes to site.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType rectType()
    {
        // Shared by drawBox and drawBackground. invokeExact needs an exact match, so render's
        // float arguments reach the site already widened to double by the helpers' parameters.
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, double.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void drawBorder(double x, double y, double width, double height, double radius, float thickness, int color)
    {
        // Slot 2 links drawBorder with outlineType and the long argument 1L.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(2, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", outlineType(), 1L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(2, null, error);
            }
        }
        try
        {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, radius, thickness, color);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static MethodType outlineType()
    {
        // Same as rectType with a float thickness before the colour; shared by drawBorder and
        // drawOutline.
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, double.class, float.class,
                int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String localizeName(String s)
    {
        // Slots 3, 4 and 7 link with the same stringType and long argument 2L, but each keeps its
        // own slot and its own site.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(3, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", stringType(), 2L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(3, null, error);
            }
        }
        try
        {
            // The String cast is part of the call's type for invokeExact, so it must stay to match
            // the (String)String target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static MethodType stringType()
    {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String localizeWidth(String s)
    {
        // Slot 4, separate from localizeName's slot 3 although the link arguments are the same.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(4, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", stringType(), 2L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(4, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static void drawBackground(double x, double y, double width, double height, double radius, int color)
    {
        // Slot 5 links drawBackground with the same type and long argument as drawBox.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(5, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 0L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(5, null, error);
            }
        }
        try
        {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, radius, color);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static void drawOutline(double x, double y, double width, double height, double radius, float thickness, int color)
    {
        // Slot 6 links drawOutline with the same type and long argument as drawBorder.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(6, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", outlineType(), 1L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(6, null, error);
            }
        }
        try
        {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, radius, thickness, color);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String localizeValue(String s)
    {
        // Slot 7 links localizeValue, the text shown in the header.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(7, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", stringType(), 2L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(7, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static void drawArrow(float x, float y, boolean expanded, int color)
    {
        // Slot 8 uses arrowType, whose float x and y match render's float arguments, so no
        // widening is involved.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(8, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", arrowType(), 3L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(8, null, error);
            }
        }
        try
        {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, expanded, color);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static MethodType arrowType()
    {
        Class<?>[] parameters = {float.class, float.class, boolean.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean isHeaderHovered(int mouseX, int mouseY, double x, double y, double width, double height)
    {
        // Slots 9 and 10 share hoverType and the long argument 0L, each with its own site.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(9, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", hoverType(), 0L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(9, null, error);
            }
        }
        try
        {
            // The boolean cast is required for invokeExact to see a (int, int, double x4)boolean
            // call.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static MethodType hoverType()
    {
        // Integer mouse coordinates followed by the rectangle as x, y, width and height in
        // doubles.
        Class<?>[] parameters = {int.class, int.class, double.class, double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean isOptionHovered(int mouseX, int mouseY, double x, double y, double width, double height)
    {
        // Slot 10 serves the option rows; slot 9 serves the header.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinker.store(10, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "call", hoverType(), 0L, 1),
                        null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinker.store(10, null, error);
            }
        }
        try
        {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    /**
     * An unchanging pair holding either a linked value or the LinkageError from linking it.
     */
    private static final class CallSiteLinker
    {
        /**
         * Eleven slots, one for each index from 0 to 10 used above; another index makes the array
         * throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int cell, Object value, LinkageError error)
        {
            // compareAndSet only replaces null, so the first result stored wins. Returning the
            // slot's contents rather than the new object makes every thread use the same site or
            // error.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get()
        {
            // A cached failure is thrown again on each access instead of linking again.
            if (error != null)
            {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // arguments are passed to the bootstrap as they are: lookup, name, type, then the
                // long and int.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                {
                    // This and the WrongMethodTypeException below are not Errors, so the catch at
                    // the end wraps them in BootstrapMethodError.
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the helper asked for, and equality must be exact,
                // with no conversions.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error)
            {
                // Errors, BootstrapMethodError and other LinkageErrors included, pass unchanged so
                // the helpers' LinkageError catch can cache them.
                throw error;
            }
            catch (Throwable thrown)
            {
                // Wrapping in BootstrapMethodError, a LinkageError, lets the helpers cache any
                // failure.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // Requires a bootstrap taking at least two parameters with Lookup first; otherwise
                // the BootstrapMethodError thrown here is an Error and escapes unwrapped.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in
                // arguments[2], so a result of another type fails and the failure is wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toError(ReflectiveOperationException thrown)
        {
            // A LinkageError cause is returned as it is rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError)
            {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three reflective exceptions that have a matching Error.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
            {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException)
            {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException)
            {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, else the reflective exception
            // itself, so its stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so a checked throwable can be thrown
         * without being declared. The RuntimeException return type lets callers write throw
         * rethrow(...), although the method never returns normally.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }
}
