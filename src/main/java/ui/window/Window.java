/*
 * A draggable, collapsible panel that owns a list of child widgets and forwards layout, drawing,
 * mouse and key events to them. The caller runs drag once per frame. It moves the window with the
 * mouse while a left-button drag is active, clamps it to the scaled screen, and draws the children
 * only while the window is expanded. mouseClicked starts a drag on button 0 or toggles expansion
 * on button 1 when the pointer is inside the bounds, and mouseReleased ends the drag. The client
 * instance and the hit test come from private helpers. Each helper links a call site once through
 * AltDispatcher's bootstrap method and caches the outcome in its own slot of the nested Linkage
 * class.
 */
package ui.window;

import app.ui.widget.Widget;
import app.bootstrap.alt.AltDispatcher;
import net.minecraft.client.Minecraft;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

public class Window {
    private final String name;
    private float x;
    private float y;
    /**
     * These hold the offset from the mouse to the window corner, captured when a drag starts, so
     * the window keeps the point that was grabbed instead of snapping its corner to the cursor.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private float width;
    private float height;
    /**
     * Starts false, so children are neither drawn nor given input until the first right-click
     * inside the window.
     */
    private boolean expanded;
    private boolean dragging;
    /**
     * getChildren returns this list itself, so subclasses fill it directly.
     */
    private ArrayList<Widget> children = new ArrayList<>();

    public Window(String name, float x, float y, float width, float height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void layout() {
        // Calls update on every child in list order, so subclasses must add their children before
        // calling this.
        children.forEach(Widget::update);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // Updates the fields first, then hands the same window origin to every child.
        children.forEach(widget -> widget.setPosition(x, y));
    }

    /**
     * Follows the mouse while dragging, keeps the window inside the screen
     * and draws the children when expanded.
     */
    public void drag(int mouseX, int mouseY, float partialTicks) {
        // The new corner is the mouse plus the stored offset. Example: the window is at x=100 and
        // is clicked at mouseX=130, so the offset is -30. When the mouse reaches 200, x becomes
        // 170.
        if (this.isDragging()) {
            this.setX(mouseX + this.getDragOffsetX());
            this.setY(mouseY + this.getDragOffsetY());

            this.setPosition(this.getX(), this.getY());
        }

        // The clamps run left, right, top, bottom, and each calls setPosition so the children
        // follow. Because the right clamp runs after the left one, a window wider than the screen
        // ends at x = screenWidth - width, which is negative. The same holds vertically.
        if (this.getX() < 0) {
            this.setX(0);
            this.setPosition(this.getX(), this.getY());
        }

        // A fresh ScaledResolution is built from the client on every call, so a resized display
        // takes effect on the next frame.
        if (this.getX() + this.getWidth() > new ScaledResolution(getGameClientForRight()).getScaledWidth()) {
            this.setX(new ScaledResolution(getGameClientForRightClamp()).getScaledWidth() - this.getWidth());
            this.setPosition(this.getX(), this.getY());
        }

        if (this.getY() < 0) {
            this.setY(0);
            this.setPosition(this.getX(), this.getY());
        }

        if (this.getY() + this.getHeight() > new ScaledResolution(getGameClientForBottom()).getScaledHeight()) {
            this.setY(new ScaledResolution(getGameClientForBottomClamp()).getScaledHeight() - this.getHeight());
            this.setPosition(this.getX(), this.getY());
        }

        // Children are drawn after all clamping, so they use the final position.
        if (this.isExpanded()) this.children.forEach(widget -> widget.drawWidget(mouseX, mouseY, partialTicks));
    }

    /**
     * Called when clicking the mouse, used for detecting mouse clicks
     * @param mouseX x position
     * @param mouseY y position
     * @param mouseButton button that was pressed (0 starts dragging, 1 toggles expansion)
     */
    public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        // The hit test covers the whole window rectangle, with the float bounds widened to double
        // for the helper.
        boolean isOver = isMouseOver(mouseX, mouseY, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        switch (mouseButton) {
            case 0:
                if (isOver) {
                    this.setDragging(true);
                    // The offset is stored as window minus mouse, so it is zero or negative
                    // whenever the click is inside the bounds.
                    this.setDragOffsetX(this.getX() - mouseX);
                    this.setDragOffsetY(this.getY() - mouseY);
                }
                break;
            case 1:
                if (isOver) {
                    this.setExpanded(!this.isExpanded());
                }
                break;
        }

        // This check runs after the toggle, so the right-click that expands the window is also
        // delivered to the children in the same call.
        if (this.isExpanded()) this.children.forEach(widget -> widget.handleClick(mouseX, mouseY, mouseButton));
    }

    /**
     * Called when releasing the mouse, used for detecting mouse releases
     * @param mouseX x position
     * @param mouseY y position
     * @param mouseButton button that was released (0 stops dragging)
     */
    public void mouseReleased(int mouseX, int mouseY, int mouseButton) {
        switch (mouseButton) {
            case 0:
                // Any release of button 0 ends the drag, even one outside the window.
                if (this.isDragging()) this.setDragging(false);
                break;
        }

        if (this.isExpanded()) this.children.forEach(widget -> widget.handleRelease(mouseX, mouseY, mouseButton));
    }

    /**
     * Called when typing, key is key code, ch is the character
     * @param key Key Code for which key is pressed
     * @param ch Character for which key is pressed
     */
    public void keyTyped(int key, char ch) {
        // Children receive the character first and the key code second, which is the reverse of
        // this method's parameters.
        if (this.isExpanded()) this.children.forEach(widget -> widget.handleKey(ch, key));
    }

    public float getDragOffsetX() {
        return dragOffsetX;
    }

    public void setDragOffsetX(float dragOffsetX) {
        this.dragOffsetX = dragOffsetX;
    }

    public float getDragOffsetY() {
        return dragOffsetY;
    }

    public void setDragOffsetY(float dragOffsetY) {
        this.dragOffsetY = dragOffsetY;
    }

    public String getName() {
        return this.name;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public ArrayList<Widget> getChildren() {
        return children;
    }

    private static Minecraft getGameClientForRight()
    {
        // Slot 0 holds the linked site. On first use the site is built by the bootstrap with the
        // name "call", the type ()Minecraft and the constants 0 and 1. A LinkageError is cached
        // too, so later calls rethrow it instead of linking again.
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if (linked == null)
            try
            {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(0L), Integer.valueOf(1)),
                        null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(0, null, error);
            }
        try
        {
            // invokeExact needs the target type to match exactly, so the cast to Minecraft fixes
            // the expected return type.
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Slot 1 holds the bootstrap handle, which every other helper shares, so a failed lookup
        // is cached once and resurfaces in every helper.
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if (linked == null)
            try
            {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                // Reflection failures are turned into the matching LinkageError so they can be
                // stored and rethrown.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(1, null, error);
            }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType()
    {
        // The bootstrap signature is (Lookup, String, MethodType, long, int) returning CallSite,
        // matching the five arguments each helper passes to Linkage.site after the handle.
        Class params[] = { MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE };
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType gameClientType()
    {
        Class params[] = new Class[0];
        return MethodType.methodType(Minecraft.class, params);
    }

    private static Minecraft getGameClientForRightClamp()
    {
        // This uses the same link arguments as slot 0 but its own slot, so it holds a separate
        // site with its own outcome.
        Linkage linked = (Linkage)Linkage.cells.get(2);
        if (linked == null)
            try
            {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(0L), Integer.valueOf(1)),
                        null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        try
        {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getGameClientForBottom()
    {
        // This links separately in slot 3.
        Linkage linked = (Linkage)Linkage.cells.get(3);
        if (linked == null)
            try
            {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(0L), Integer.valueOf(1)),
                        null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(3, null, error);
            }
        try
        {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getGameClientForBottomClamp()
    {
        // This links separately in slot 4.
        Linkage linked = (Linkage)Linkage.cells.get(4);
        if (linked == null)
            try
            {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), Long.valueOf(0L), Integer.valueOf(1)),
                        null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(4, null, error);
            }
        try
        {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean isMouseOver(int mouseX, int mouseY, double x, double y, double width, double height)
    {
        // Slot 5 links with the isMouseOverType signature, and the six arguments are passed
        // straight through to the target.
        Linkage linked = (Linkage)Linkage.cells.get(5);
        if (linked == null)
            try
            {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", isMouseOverType(), Long.valueOf(0L), Integer.valueOf(1)),
                        null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(5, null, error);
            }
        try
        {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType isMouseOverType()
    {
        // The order must match the invokeExact call, int, int and then four doubles returning
        // boolean, or Linkage.site rejects the site with WrongMethodTypeException.
        Class params[] = { Integer.TYPE, Integer.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE };
        return MethodType.methodType(Boolean.TYPE, params);
    }

    /**
     * Lazily links each call site through the dispatcher's bootstrap method and caches the result or failure.
     */
    private static final class Linkage
    {

        /**
         * There are six slots, indexed 0 to 5, one per helper. The array is static, so all Window
         * instances share them, but this class is separate from the Linkage nested in
         * CategoryWindow.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        static Linkage keep(int cell, Object value, LinkageError error)
        {
            // compareAndSet only fills an empty slot, so when two threads link at once the first
            // stored result wins and both callers get that one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get()
        {
            // This either rethrows the cached failure on every call or returns the linked value.
            if (error != null)
                throw error;
            else
                return value;
        }

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle bootstrap, Object ...args)
        {
            try
            {
                // args is lookup, name, type, long and int, so args[2] is the expected MethodType.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                // A result that is not a CallSite, or whose target type differs from the requested
                // one, is rejected. Both exceptions are runtime exceptions, so the catch below
                // wraps them in BootstrapMethodError.
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                else
                    return site;
            }
            catch (Error e)
            {
                // Errors, including LinkageErrors from the bootstrap itself, propagate unwrapped.
                throw e;
            }
            catch (Throwable e)
            {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ...args)
        {
            try
            {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e)
            {
                throw e;
            }
            catch (Throwable e)
            {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause)
        {
            // A cause that is already a LinkageError is returned as it is. Otherwise
            // IncompatibleClassChangeError is the default, replaced by the specific error for
            // access, method and field failures. The cause is set to the underlying cause, or to
            // the exception itself when there is none.
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError)cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? ((Throwable) (cause)) : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown)
            throws T
        {
            // The unchecked cast lets any Throwable, including a checked one, leave a method that
            // declares none. The method never returns, so callers write it as throw
            // Linkage.pass(...) to satisfy the compiler.
            throw (T) thrown;
        }
    }
}
