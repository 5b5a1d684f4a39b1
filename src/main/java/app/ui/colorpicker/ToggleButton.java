/*
 * Draws a checkbox-style toggle bound to a BooleanSetting and flips that setting when its box is
 * left-clicked. The widget takes its name from the setting, and both drawWidget and handleClick
 * read the setting directly, so the checkmark shows its current value every frame. All drawing,
 * the client lookup and the hit test go through private static helpers. Each helper links a
 * CallSite through AltDispatcher.bootstrap on first use and caches it in its own fixed slot of
 * CallSiteCell.cells, which every instance of the class shares.
 */
package app.ui.colorpicker;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.impl.BooleanSetting;
import app.ui.widget.Widget;
import net.minecraft.client.Minecraft;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ToggleButton extends Widget {
    /**
     * The setting this button reads and toggles; its name becomes the widget's name when the
     * button is constructed.
     */
    private final BooleanSetting setting;

    public ToggleButton(BooleanSetting setting, float x, float y, float width, float height, float gapX, float gapY) {
        super(setting.getName(), x, y, width, height, gapX, gapY);
        this.setting = setting;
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
    public void drawWidget(int mouseX, int mouseY, float partialTicks) {
        super.drawWidget(mouseX, mouseY, partialTicks);

        // The background takes the widget's x and y plus its two gap values. getX and getY already
        // include Widget's width and height offset.
        drawSwitchBackground(getX(), getY(), getGapX(), getGapY(), new Color(10, 10, 10, 200).getRGB());
        // The 12x12 outline at (x+2, y+2) is the same rectangle that handleClick hit-tests, so the
        // visible box and the clickable area line up.
        drawSwitchOutline(getX() + 2, getY() + 2, 12, 12, .5, new Color(0, 0, 0, 255).getRGB(), new Color(5, 5, 5, 255).getRGB());
        // The label starts at x+16, just past the 2-pixel inset and the 12-pixel box.
        getClient().fontRendererObj.drawString(getName(), getX() + 16, getY() + 6, -1);

        // The checkmark is drawn only while the setting is enabled, checked again on each frame.
        if(getSetting().isEnabled())
            drawCheckmark(getX() + 8, getY() + 2, 10, 0xFFF136DB);
    }

    @Override
    public void handleClick(int mouseX, int mouseY, int mouseButton) {
        super.handleClick(mouseX, mouseY, mouseButton);
        boolean hovered = isHovered(mouseX, mouseY, getX() + 2, getY() + 2, 12, 12);

        // Only button 0 inside the box toggles. Other buttons, or clicks elsewhere on the widget,
        // leave the setting alone. Each qualifying click flips it once, so enabled true becomes
        // false.
        if(mouseButton == 0 && hovered)
            getSetting().setEnabled(!getSetting().isEnabled());
    }

    public BooleanSetting getSetting() {
        return setting;
    }

    @Override
    public void handleRelease(int mouseX, int mouseY, int mouseButton) {
        super.handleRelease(mouseX, mouseY, mouseButton);
    }

    // Call sites are linked lazily on first use through CallSiteBootstrap
    private static void drawSwitchBackground(double x, double y, double r, double g, int color) {
        // Slot 0 belongs to this helper; a null slot means nothing has been linked or stored yet.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Links the call named "call" with the exact (double, double, double, double,
                // int)void type and the extra arguments 0L and 1. createCallSite rejects a target
                // of any other type, so the invokeExact below cannot mismatch.
                linked = CallSiteCell.store(0, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", drawSwitchBackgroundType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so every later call rethrows that same
                // error instead of linking again.
                linked = CallSiteCell.store(0, null, error);
            }
        }
        // invokeExact needs the argument types to match the linked type exactly. The float
        // coordinates were already widened to double by this method's signature.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, r, g, color);
        } catch (Throwable t) {
            // sneakyThrow rethrows whatever the target throws unchanged, checked exceptions
            // included, without declaring them.
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    /**
     * Resolves AltDispatcher.bootstrap once into slot 1. Every call-site helper in this class
     * shares that handle and uses it on its first link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures from findStatic become the matching LinkageError, so the
                // cell always holds an Error that get() can rethrow.
                linked = CallSiteCell.store(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.store(1, null, error);
            }
        }
        // get() throws the stored error if resolution failed; otherwise it returns the cached
        // handle.
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic needs this exact signature: (Lookup, String, MethodType, long, int) returning
     * CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType drawSwitchBackgroundType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Uses slot 2 and the extra argument 1L, and otherwise links and calls the same way as
     * drawSwitchBackground.
     */
    private static void drawSwitchOutline(double x, double y, double r, double g, double b, int color, int color1) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(2, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", drawSwitchOutlineType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, r, g, b, color, color1);
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static MethodType drawSwitchOutlineType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, double.class, int.class,
                int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Uses slot 3 and 2L. It invokes the linked target on every call rather than caching the
     * returned instance.
     */
    private static Minecraft getClient() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(3, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", getClientType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(3, null, error);
            }
        }
        try {
            // The cast to Minecraft is part of the exact type check against getClientType().
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static MethodType getClientType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    /**
     * Uses slot 4 and 3L. The float positions pass through as float, matching drawCheckmarkType.
     */
    private static void drawCheckmark(float x, float y, int color, int color1) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(4, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", drawCheckmarkType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, color, color1);
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static MethodType drawCheckmarkType() {
        Class<?>[] parameters = {float.class, float.class, int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Uses slot 5. It shares 0L with drawSwitchBackground but has its own slot and type, so it
     * links as a separate call site.
     */
    private static boolean isHovered(int x, int y, double r, double g, double b, double a) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(5, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", isHoveredType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(5, null, error);
            }
        }
        try {
            // The boolean cast makes the call's type (int, int, double, double, double,
            // double)boolean, which matches isHoveredType exactly.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(x, y, r, g, b, a);
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static MethodType isHoveredType() {
        Class<?>[] parameters = {int.class, int.class, double.class, double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in a 6-slot table indexed
     * by helper. store uses compareAndSet, so under a race the first cell stored wins and every
     * caller gets that cell back. createCallSite invokes the bootstrap with the given arguments
     * and checks that the result is a CallSite whose target type equals args[2], the requested
     * MethodType. Errors pass through, and any other Throwable is wrapped in BootstrapMethodError.
     * toLinkageError maps each reflective exception to its linkage-error counterpart. sneakyThrow
     * is declared to return RuntimeException so callers can write throw.
     */
    private static final class CallSiteCell{final Object value;final LinkageError error;CallSiteCell(Object value,LinkageError error){this.value=value;this.error=error;}final static AtomicReferenceArray<ToggleButton.CallSiteCell>cells=new AtomicReferenceArray<>(6);static CallSiteCell store(int index,Object value,LinkageError error){cells.compareAndSet(index,null,new CallSiteCell(value,error));return cells.get(index);}Object get(){if(error!=null)throw error;return value;}static Object createCallSite(MethodHandle target,Object... args){try{Object result=target.invokeWithArguments(args);if(!(result instanceof CallSite))throw new ClassCastException();if(!((CallSite)result).getTarget().type().equals(args[2]))throw new WrongMethodTypeException();return result;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}static Object createConstant(MethodHandle target,Object... args){try{if(target.type().parameterCount()<2||target.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}static LinkageError toLinkageError(ReflectiveOperationException exception){if(exception.getCause()instanceof LinkageError)return(LinkageError)exception.getCause();LinkageError result=new IncompatibleClassChangeError(exception.getMessage());if(exception instanceof IllegalAccessException)result=new IllegalAccessError(exception.getMessage());if(exception instanceof NoSuchMethodException)result=new NoSuchMethodError(exception.getMessage());if(exception instanceof NoSuchFieldException)result=new NoSuchFieldError(exception.getMessage());result.initCause(exception.getCause()==null?exception:exception.getCause());return result;}@SuppressWarnings("unchecked")static <T extends Throwable>RuntimeException sneakyThrow(Throwable throwable)throws T{throw(T)throwable;}}
}
