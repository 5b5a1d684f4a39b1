/*
 * Draws a dropdown for an enum setting: a header row with the setting's name and its formatted
 * current value and, when expanded, one row for each other constant stacked below it. A left click
 * on the header opens or closes the list, and a left click on an option row stores that constant
 * and closes the list. Drawing, string formatting, client access and hit testing all go through
 * call sites that bootstrap methods on two dispatcher classes return. Each call site is resolved
 * on first use and cached in one of eleven shared slots held by the nested Linkage class. A
 * failure to link is cached in its slot too, so every later call through that slot rethrows the
 * same error.
 */
package app.ui.colorpicker;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.impl.EnumSetting;
import a.a.a.h.b.b.s.Dispatcher;
import app.ui.widget.Widget;

import com.mojang.realmsclient.gui.ChatFormatting;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class EnumDropdown extends Widget {
    /**
     * Read on every draw for the header text and the option list, and written when an option is
     * picked.
     */
    private final EnumSetting setting;
    /**
     * Starts collapsed. Drawing and click handling both read this flag, so the rows that are
     * hit-tested are the same rows that are drawn.
     */
    private boolean expanded = false;


    /**
     * The widget's name comes from the setting. gapx and gapy go to the superclass and come back
     * through getGapX and getGapY as each row's width and height.
     */
    public EnumDropdown(final EnumSetting value, final float x, final float y, final float width, final float height, final float gapx, final float gapy) {
        super(value.getName(), x, y, width, height, gapx, gapy);
        this.setting = value;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }


    @Override
    public void drawWidget(final int mx, final int my, final float pt) {
        super.drawWidget(mx, my, pt);

        //Background
        drawRect(getX(), getY(), this.getGapX(),this.getGapY(), new Color(10,10,10,200).getRGB());

        //Name
        getGameClient().fontRendererObj.drawString( this.getName() + getSeparator() + ChatFormatting.LIGHT_PURPLE + formatValue(this.setting.getValue().toString().toLowerCase()), getX() + 3, getY() + 6, -1);

        //If Expanded
        if (isExpanded()) {
            // Option rows start one row height below the header. For example, a header at y=100
            // with a gap of 20 puts the first option at 120 and the next at 140.
            float ty = getY() + this.getGapY();

            for (final Enum m : this.getSetting().getConstants()) {
                // The current value is skipped because the header already shows it, so N constants
                // give N-1 rows. The click loop skips it the same way, which keeps click positions
                // in line with the drawn rows.
                if (m == this.getSetting().getValue()) continue;

                drawOptionRect(getX(), ty, this.getGapX(),this.getGapY(), new Color(10,10,10,200).getRGB());
                getOptionGameClient().fontRendererObj.drawString(formatOption(m.name().toLowerCase()), getX() + 3, ty + 6, -1);

                ty += this.getGapY();
            }
        }
    }

    @Override
    public void handleClick(final int mx, final int my, final int mb) {
        // Only mouse button 0 acts. A click on the header toggles the list, and a click elsewhere
        // is tested against the option rows only while the list is open.
        super.handleClick(mx, my, mb);

        //Hovering
        boolean hovering = isHovered(mx, my, getX(), getY(), this.getGapX(), this.getGapY());

        //Clicked
        if (mb == 0) {

            //Toggle the value list, or pick an option from it
            if (hovering) setExpanded(!isExpanded());
            else if (isExpanded()) {
                // Uses the same starting offset and step as drawWidget, so each row's hit box
                // matches the row drawn there.
                float ty = getY() + this.getGapY(); //Offset

                for (Enum constant : this.getSetting().getConstants()) {
                    if (constant == this.getSetting().getValue()) continue;

                    if (isOptionHovered(mx, my, getX(), ty, this.getGapX(), this.getGapY())) {
                        // Stores the hovered constant as the setting's value and collapses the
                        // list, so the next draw shows it in the header.
                        this.getSetting().setValue(constant);
                        setExpanded(false);
                    }

                    ty += this.getGapY();
                }

            }
        }
    }

    public EnumSetting getSetting() {
        return setting;
    }

    @Override
    public void handleRelease(final int mx, final int my, final int mb) {
        super.handleRelease(mx, my, mb);
    }

    // Getters/Setters
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * On the first call, slot 0 is filled with a call site named "call" of type
     * (double,double,double,double,int)void from the alt bootstrap, with extra arguments 0L and 1.
     * Every call then invokes that site's current target. invokeExact needs the static argument
     * types to equal the site type exactly, and they do because the parameters match rectType.
     */
    private static void drawRect(final double x, final double y, final double width, final double height, final int color) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both see an empty slot and both link. keep stores only the first result,
        // and both threads go on with the stored entry.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 0L, 1), null);
            } catch (final LinkageError error) {
                // Linking failures, including the BootstrapMethodError that site throws, are
                // cached so that get rethrows them on each later call.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            handle.invokeExact(x, y, width, height, color);
        } catch (final Throwable throwable) {
            // Rethrows whatever the target throws as is, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(throwable);
        }
    }

    // Bootstrap of the call sites linked with an extra int argument
    private static MethodHandle altBootstrapHandle() {
        // Caches in slot 1 the handle to AltDispatcher.bootstrap, which takes a lookup, a name, a
        // method type, a long and an int. The call sites for rectangles, formatting, the client
        // and hover tests all come from it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                // A reflective failure such as a missing method is turned into the matching
                // linkage error before it is cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType altBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType rectType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 2 holds a no-argument call site returning a String, linked through the Dispatcher
     * bootstrap with the extra argument 5L. Its result sits between the name and the value in the
     * header.
     */
    private static String getSeparator() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (String) handle.invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Caches in slot 3 the Dispatcher.bootstrap handle. Its type has no trailing int, unlike the
     * alt bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 4 holds a String-to-String call site from the alt bootstrap with the extra arguments 2L
     * and 1. It is applied to the lower-cased current value before that value is drawn.
     */
    private static String formatValue(final String value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", stringFunctionType(), 2L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (String) handle.invokeExact(value);
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType stringFunctionType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 5 holds a no-argument call site that returns the game client, whose font renderer draws
     * the header text.
     */
    private static net.minecraft.client.Minecraft getGameClient() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 1L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (net.minecraft.client.Minecraft) handle.invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType gameClientType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(net.minecraft.client.Minecraft.class, parameters);
    }

    /**
     * Links the same site type and extra arguments as drawRect but in its own slot 6, so the site
     * is resolved separately from the header's rectangle.
     */
    private static void drawOptionRect(final double x, final double y, final double width, final double height, final int color) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            handle.invokeExact(x, y, width, height, color);
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Linked like formatValue but in slot 7, and applied to each option's lower-cased constant
     * name.
     */
    private static String formatOption(final String value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", stringFunctionType(), 2L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (String) handle.invokeExact(value);
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Linked like getGameClient but in slot 8, and used for option text.
     */
    private static net.minecraft.client.Minecraft getOptionGameClient() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 1L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (net.minecraft.client.Minecraft) handle.invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 9 holds a call site taking the mouse position and a rectangle and returning a boolean.
     * handleClick uses it to test the header.
     */
    private static boolean isHovered(final int mx, final int my, final double x, final double y, final double width, final double height) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", hoverType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (boolean) handle.invokeExact(mx, my, x, y, width, height);
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType hoverType() {
        Class<?>[] parameters = {int.class, int.class, double.class, double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Linked like isHovered but in slot 10, and used to test each option row.
     */
    private static boolean isOptionHovered(final int mx, final int my, final double x, final double y, final double width, final double height) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(altBootstrapHandle(), MethodHandles.lookup(), "call", hoverType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linked.get();
            MethodHandle handle = callSite.getTarget();

            return (boolean) handle.invokeExact(mx, my, x, y, width, height);
        } catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Each entry holds either a linked object or the error from linking it. The array has eleven
     * slots, indices 0 to 10, one per cached lookup in this class, so another cached call needs a
     * new index and a larger array.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int id, final Object value, final LinkageError error) {
            // compareAndSet writes only into an empty slot, so the entry returned may be one
            // another thread stored first and not the one built here.
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        Object get() {
            // A cached failure is thrown again on each access, so a slot that failed to link never
            // retries.
            if (error != null) throw error;
            return value;
        }

        /**
         * dynamic holds the lookup, the name, the requested MethodType (index 2) and any extra
         * constants. The result must be a CallSite whose target type equals that MethodType.
         * Errors pass through unchanged, while other throwables, including the ClassCastException
         * and WrongMethodTypeException raised here, are wrapped in a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... dynamic) {
            try {
                Object site = bootstrap.invokeWithArguments(dynamic);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(dynamic[2])) throw new WrongMethodTypeException();
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... dynamic) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();

                Object constant = bootstrap.invokeWithArguments(dynamic);
                return MethodHandles.identity((Class<?>) dynamic[2]).invoke(constant);
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the error is mapped by type, and
         * the later checks override the default. For example, a NoSuchMethodException becomes a
         * NoSuchMethodError with the same message, and any other type becomes an
         * IncompatibleClassChangeError. The cause is the original cause if there is one, and
         * otherwise the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();

            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof java.lang.IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof java.lang.NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof java.lang.NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());

            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * T is inferred as RuntimeException at each call, so the compiler accepts throwing any
         * Throwable without declaring it. The method never returns normally, and its
         * RuntimeException return type lets callers write "throw pass(t)" so the compiler treats
         * the path as ended.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
