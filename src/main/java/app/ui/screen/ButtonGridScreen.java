/*
 * Opens a screen that builds one CategoryWindow per module category in a wrapping grid, then
 * forwards each frame and input event to every window. layoutButtons must run first; until then
 * the handlers iterate an empty list. The category list and the client instance come from call
 * sites that are linked on first use through AltDispatcher.bootstrap. They are cached in a 3-slot
 * CallSiteCell table that all instances share.
 */
package app.ui.screen;

import client.module.Module;
import app.bootstrap.alt.AltDispatcher;
import ui.window.Window;
import ui.window.category.CategoryWindow;
import net.minecraft.client.Minecraft;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

public class ButtonGridScreen extends GuiScreen {
    /**
     * Holds the windows in creation order, and every forwarded event visits them in that order.
     * Only layoutButtons fills it, and it appends without clearing, so a second call adds another
     * full set.
     */
    private ArrayList<Window> widgets = new ArrayList<>();

    /**
     * Creates a window for each category and lays them out in rows
     */
    public void layoutButtons() {
        int x = 2, y = 2;

        for(Module.Category c : getCategories()) {
            // Each window is 100x18 and is placed at the current cursor before the wrap check
            // runs.
            widgets.add(new CategoryWindow(c, x, y, 100, 18));

            // The scaled width is read again on each pass. With a width of 427, windows go to x=2
            // (227 < 427, next at 107), then 107 (332, next at 212), then 212 (437 ≥ 427, so the
            // next goes to x=2, y=22). That gives three per row.
            if(x + 225 >= new ScaledResolution(getClient()).getScaledWidth()) {
                x = 2;
                y += 20;
            }else x+=105;
        }

        // layout runs only after every window has been created and positioned.
        widgets.forEach(Window::layout);

    }

    /**
     * Renders the grid
     * @param mouseX The mouse's X coordinate
     * @param mouseY The mouse's Y coordinate
     * @param partialTicks The fraction of a tick elapsed since the last tick
     */
    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        super.drawScreen(mouseX, mouseY, partialTicks);

        // Each window's drag receives the mouse position and the partial ticks after the base
        // screen has drawn. This screen makes no separate draw call for the windows.
        widgets.forEach(w -> w.drag(mouseX, mouseY, partialTicks));
    }

    @Override
    protected void keyTyped(char typedChar, int keyCode) throws IOException {
        super.keyTyped(typedChar, keyCode);

        // Windows see each key after GuiScreen has handled it, and they receive keyCode first,
        // then typedChar.
        widgets.forEach(w -> w.keyTyped(keyCode, typedChar));
    }

    @Override
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.mouseClicked(mouseX, mouseY, mouseButton);

        // Every window receives every click and decides for itself whether it applies; this screen
        // filters nothing.
        widgets.forEach(w -> w.mouseClicked(mouseX, mouseY, mouseButton));
    }

    @Override
    protected void mouseReleased(int mouseX, int mouseY, int mouseButton) {
        super.mouseReleased(mouseX, mouseY, mouseButton);

        // Releases go to all windows, just as clicks do, so a window can end a drag it started.
        widgets.forEach(w -> w.mouseReleased(mouseX, mouseY, mouseButton));
    }

    @Override
    public boolean doesGuiPauseGame() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    // Call sites are linked lazily on first use through CallSiteBootstrap
    private static Module.Category[] getCategories() {
        // Slot 0 holds the categories call site, slot 1 holds the bootstrap handle, and slot 2
        // holds the client call site.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Links with a () returning Module.Category[] type and the extra arguments 0L and
                // 1. A mismatched target type fails here instead of at invokeExact.
                linked = CallSiteCell.store(0, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", getCategoriesType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                // A failure stays stored, so every later call rethrows it without trying to link
                // again.
                linked = CallSiteCell.store(0, null, error);
            }
        }
        try {
            // The array cast is part of the exact type that invokeExact checks.
            return (Module.Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    /**
     * Resolves AltDispatcher.bootstrap into slot 1 once and shares it between both call-site
     * helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError before they are
                // cached.
                linked = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getCategoriesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Module.Category[].class, parameters);
    }

    private static Minecraft getClient() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                // Links with 1L in slot 2. The target is invoked again on every call, so each
                // ScaledResolution built in layoutButtons gets a fresh lookup.
                linked = CallSiteCell.store(2, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", getClientType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(2, null, error);
            }
        }
        try {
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
     * Works the same way as the other 3-slot cache: compareAndSet keeps the first stored cell,
     * get() rethrows a stored LinkageError, createCallSite checks the target type against args[2],
     * and sneakyThrow rethrows unchecked.
     */
    private static final class CallSiteCell{final Object value;final LinkageError error;CallSiteCell(Object value,LinkageError error){this.value=value;this.error=error;}final static AtomicReferenceArray<ButtonGridScreen.CallSiteCell>cells=new AtomicReferenceArray<>(3);static CallSiteCell store(int index,Object value,LinkageError error){cells.compareAndSet(index,null,new CallSiteCell(value,error));return cells.get(index);}Object get(){if(error!=null)throw error;return value;}static Object createCallSite(MethodHandle target,Object... args){try{Object result=target.invokeWithArguments(args);if(!(result instanceof CallSite))throw new ClassCastException();if(!((CallSite)result).getTarget().type().equals(args[2]))throw new WrongMethodTypeException();return result;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}static Object createConstant(MethodHandle target,Object... args){try{if(target.type().parameterCount()<2||target.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}static LinkageError toLinkageError(ReflectiveOperationException exception){if(exception.getCause()instanceof LinkageError)return(LinkageError)exception.getCause();LinkageError result=new IncompatibleClassChangeError(exception.getMessage());if(exception instanceof IllegalAccessException)result=new IllegalAccessError(exception.getMessage());if(exception instanceof NoSuchMethodException)result=new NoSuchMethodError(exception.getMessage());if(exception instanceof NoSuchFieldException)result=new NoSuchFieldError(exception.getMessage());result.initCause(exception.getCause()==null?exception:exception.getCause());return result;}@SuppressWarnings("unchecked")static <T extends Throwable>RuntimeException sneakyThrow(Throwable throwable)throws T{throw(T)throwable;}}
}
