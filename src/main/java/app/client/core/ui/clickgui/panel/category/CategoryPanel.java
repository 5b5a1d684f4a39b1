/*
 * Draws a draggable click-GUI panel with a left column of module categories, a header showing the
 * selected category's name and module count, and one child panel per category. Only the child
 * whose category matches the selection is drawn or receives clicks, releases, keys and close
 * events. initPanels must run before drawing so the children exist. Most drawing, lookup and
 * hit-test helpers are private static methods that link a CallSite once per slot in Linkage.cells,
 * through a bootstrap found on one of two dispatcher classes, and then call its target with
 * invokeExact. A linkage failure is cached in its slot, so every later call to that helper throws
 * the same error.
 */
package app.client.core.ui.clickgui.panel.category;

import app.client.core.Client;
import client.module.Module;
import app.client.core.ui.clickgui.component.Component;
import app.client.core.ui.clickgui.panel.Panel;
import app.font.Fonts;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import net.minecraft.client.Minecraft;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.ResourceLocation;

public class CategoryPanel extends Panel {
    /**
     * Decides which list row is highlighted, which header text is shown and which child gets
     * drawing and events; it starts as DEFAULT until a row is clicked.
     */
    private Module.Category selectedCategory = Module.Category.DEFAULT;
    /**
     * Filled by initPanels with one child per category, in the order the category lookup returns.
     * It is typed as Component, so each forwarding loop checks the type with instanceof before
     * casting.
     */
    private ArrayList<Component> subPanels = new ArrayList<>();

    public CategoryPanel(String title, float x, float y, float width, float height) {
        super(title, x, y, width, height);
    }

    @Override
    public void initPanels() {
        super.initPanels();
        
        for (Module.Category category : getCategories()) {
            // Each child sits at this panel's origin with offsets 46.5 and 45 and takes the
            // remaining size; for example, a 400 by 300 panel gives a child that is 353.5 by 255.
            subPanels.add(new app.client.core.ui.clickgui.component.category.CategoryPanel(category, getX(), getY(), 46.5f, 45f, getWidth() - 46.5f, getHeight() - 45f));
        }
        
        // buildChildren runs only after every child has been added to the list.
        subPanels.forEach(Component::buildChildren);
    }

    @Override
    public void onDrag(float pressXDiff, float pressYDiff) {
        super.onDrag(pressXDiff, pressYDiff);
        // Passes the same two values unchanged to every child, whether or not it is selected, so
        // hidden children keep moving with the panel.
        subPanels.forEach(sub -> sub.updatePosition(pressXDiff, pressYDiff));
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        super.drawScreen(mouseX, mouseY, partialTicks);

        // dragX and dragY hold the panel origin minus the mouse position at the press, so adding
        // them keeps the grab point under the cursor. For example, a panel at x 100 pressed at 130
        // gives dragX -30, and moving the mouse to 150 puts the panel at 120.
        if (isDragging()) {
            setX(mouseX + getDragX());
            setY(mouseY + getDragY());
            // After each move or clamp, onDrag is called with the new absolute coordinates so the
            // children are updated as well.
            onDrag(getX(), getY());
        }

        // The left clamp runs before the right one, so on a panel wider than the screen the right
        // clamp wins. For example, width 400 on a scaled width of 320 leaves x at -80.
        if (getX() < 0) {
            setX(0);
            onDrag(getX(), getY());
        }

        // Bounds are checked in scaled GUI coordinates. For example, x 300 with width 100 on a
        // scaled width of 360 gives 400 > 360, so x becomes 260.
        if (getX() + getWidth() > new ScaledResolution(getClientForWidthCheck()).getScaledWidth()) {
            setX(new ScaledResolution(getClientForWidthClamp()).getScaledWidth() - getWidth());
            onDrag(getX(), getY());
        }

        if (getY() < 0) {
            setY(0);
            onDrag(getX(), getY());
        }

        if (getY() + getHeight() > new ScaledResolution(getClientForHeightCheck()).getScaledHeight()) {
            setY(new ScaledResolution(getClientForHeightClamp()).getScaledHeight() - getHeight());
            onDrag(getX(), getY());
        }

        // Main container
        drawRoundedRect(getX(), getY(), getWidth(), getHeight(), 3, new Color(45, 45, 45, 255).getRGB());
        
        // Icon
        drawImage(new ResourceLocation(getIconPath()), getX() + 5.5f, getY() + 6.0f, 32, 32);

        // Circle around the icon
        drawCircle(getX() + 5.0f, getY() + 5.0f, 33, new Color(45, 45, 45, 255).getRGB());

        // Rows start 55 below the top and each row advances 2.5 font heights; the same start and
        // step are used in mouseClicked so clicks match what is drawn.
        float listOffset = getY() + 55f;

        for (Module.Category category : getCategoriesForDraw()) {
            if (getSelectedCategory() == category) {
                // With a font height of 10, a row is 25 tall and its highlight top is listOffset -
                // 6.25 - 4, which is listOffset - 10.25, so the text baseline sits inside the box.
                // The width of 42.5 matches the list column.
                drawSelectionBackground(getX(), listOffset - Fonts.largeFont.getHeight() * 2.5f / 4 - 4, 42.5, Fonts.largeFont.getHeight() * 2.5f, new Color(35, 35, 35, 255).getRGB());
                // A bar 2 wide is drawn at the panel's left edge over the same rows as the
                // highlight.
                drawSelectionBar(getX(), listOffset - Fonts.largeFont.getHeight() * 2.5f / 4 - 4, 2, Fonts.largeFont.getHeight() * 2.5f, new Color(0xFF689FFF).getRGB());
            }
            // The selected category's text uses the accent colour also used by the bar; all other
            // rows use the light text colour.
            Fonts.largeFont.drawString(category.getDisplayName(), (double) (getX() + 12f), (double) listOffset, (getSelectedCategory() == category) ? new Color(0xFF689FFF).getRGB() : new Color(229, 229, 223, 255).getRGB());

            listOffset += Fonts.largeFont.getHeight() * 2.5f;
        }

        // Sidebar
        drawSidebar(getX() + 42.5, getY(), 100, getHeight(), new Color(35, 35, 35, 255).getRGB());

        // Category name and module count
        Fonts.boldFont.drawString(formatCategoryName(getSelectedCategory().name().toLowerCase()) + getTitlePrefix() + Client.ClientInstance.getModuleManager().getModulesByCategory(getSelectedCategory()).size() + getTitleSuffix(), (double) (getX() + 45), (double) (getY() + 24f), new Color(229, 229, 223, 255).getRGB());

        // Category panel separator
        drawSeparator(getX() + 42.5, getY() + 36f, 100, 1, new Color(45, 45, 45, 255).getRGB());

        // Children for other categories are skipped here, and in each handler below, so only one
        // child is drawn over the content area.
        for (Component sub : getSubPanels()) {
            if (sub instanceof app.client.core.ui.clickgui.component.category.CategoryPanel) {
                app.client.core.ui.clickgui.component.category.CategoryPanel subPanel = (app.client.core.ui.clickgui.component.category.CategoryPanel) sub;
                if (subPanel.getCategory() == getSelectedCategory()) {
                    subPanel.drawScreen(mouseX, mouseY, partialTicks);
                }
            }
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        super.mouseClicked(mouseX, mouseY, mouseButton);
        // Only the top 15 units across the full width start a drag.
        boolean mouseOverPanel = isMouseOver(mouseX, mouseY, getX(), getY(), getWidth(), 15);

        // Only button 0 starts a drag or changes the selection; other buttons are still forwarded
        // to the selected child below.
        if (mouseButton == 0) {
            if (mouseOverPanel) {
                setDragX(getX() - (float) mouseX);
                setDragY(getY() - (float) mouseY);

                setDragging(true);
            }

            float listOffset = getY() + 55f;

            // Every row is tested. The selection changes before the forwarding loop below, so the
            // click that picks a category is then passed to the newly selected child.
            for (Module.Category category : getCategoriesForClick()) {

                // Uses the same rectangle as the drawn highlight, so the clickable area of a row
                // equals its highlight box.
                if (isMouseOverCategory(mouseX, mouseY, getX(), listOffset - Fonts.largeFont.getHeight() * 2.5f / 4 - 4, 42.5, Fonts.largeFont.getHeight() * 2.5f)) {
                    setSelectedCategory(category);
                }

                listOffset += Fonts.largeFont.getHeight() * 2.5f;
            }
        }

        for (Component sub : getSubPanels()) {
            if (sub instanceof app.client.core.ui.clickgui.component.category.CategoryPanel) {
                app.client.core.ui.clickgui.component.category.CategoryPanel subPanel = (app.client.core.ui.clickgui.component.category.CategoryPanel) sub;
                if (subPanel.getCategory() == getSelectedCategory()) {
                    subPanel.mouseClicked(mouseX, mouseY, mouseButton);
                }
            }
       }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int mouseButton) {
        super.mouseReleased(mouseX, mouseY, mouseButton);

        // A drag ends only when button 0 is released; releases of other buttons leave it running.
        if (mouseButton == 0 && isDragging()) {
            setDragging(false);
        }

        for (Component sub : getSubPanels()) {
            if (sub instanceof app.client.core.ui.clickgui.component.category.CategoryPanel) {
                app.client.core.ui.clickgui.component.category.CategoryPanel subPanel = (app.client.core.ui.clickgui.component.category.CategoryPanel) sub;
                if (subPanel.getCategory() == getSelectedCategory()) {
                    subPanel.mouseReleased(mouseX, mouseY, mouseButton);
                }
            }
        }
    }

    @Override
    public void keyTyped(char typedChar, int keyCode) {
        super.keyTyped(typedChar, keyCode);

        for (Component sub : getSubPanels()) {
            if (sub instanceof app.client.core.ui.clickgui.component.category.CategoryPanel) {
                app.client.core.ui.clickgui.component.category.CategoryPanel subPanel = (app.client.core.ui.clickgui.component.category.CategoryPanel) sub;
                if (subPanel.getCategory() == getSelectedCategory()) {
                    subPanel.keyTyped(typedChar, keyCode);
                }
            }
        }
    }

    @Override
    public void onGuiClosed() {
        super.onGuiClosed();

        // Only the selected child is told that the GUI closed.
        for (Component sub : getSubPanels()) {
            if (sub instanceof app.client.core.ui.clickgui.component.category.CategoryPanel) {
                app.client.core.ui.clickgui.component.category.CategoryPanel subPanel = (app.client.core.ui.clickgui.component.category.CategoryPanel) sub;
                if (subPanel.getCategory() == getSelectedCategory()) {
                    subPanel.onGuiClosed();
                }
            }
        }
    }

    public Module.Category getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(Module.Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public ArrayList<Component> getSubPanels() {
        return subPanels;
    }

    /**
     * Slots 0, 11 and 20 share this return type but each owns its own cell, so each links on its
     * first use.
     */
    private static Module.Category[] getCategories() {
        try {
            return (Module.Category[]) callSite(0, categoriesType(), 0L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slots 2 to 5 each link their own site that returns the game client used to build a
     * ScaledResolution.
     */
    private static Minecraft getClientForWidthCheck() {
        try {
            return (Minecraft) callSite(2, gameClientType(), 1L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getClientForWidthClamp() {
        try {
            return (Minecraft) callSite(3, gameClientType(), 1L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getClientForHeightCheck() {
        try {
            return (Minecraft) callSite(4, gameClientType(), 1L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getClientForHeightClamp() {
        try {
            return (Minecraft) callSite(5, gameClientType(), 1L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawRoundedRect(double x, double y, double width, double height, double radius, int color) {
        try {
            callSite(6, roundedRectType(), 2L).getTarget().invokeExact(x, y, width, height, radius, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawImage(ResourceLocation image, float x, float y, int width, int height) {
        try {
            callSite(7, imageType(), 3L).getTarget().invokeExact(image, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The id is handed to the constant dispatcher's bootstrap, and the linked target returns the
     * icon's resource path string.
     */
    private static String getIconPath() {
        try {
            return (String) constantSite(8, 4294967409L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawCircle(float x, float y, float radius, int color) {
        try {
            callSite(10, circleType(), 4L).getTarget().invokeExact(x, y, radius, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Module.Category[] getCategoriesForDraw() {
        try {
            return (Module.Category[]) callSite(11, categoriesType(), 0L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawSelectionBackground(double x, double y, double width, double height, int color) {
        try {
            callSite(12, rectType(), 5L).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawSelectionBar(double x, double y, double width, double height, int color) {
        try {
            callSite(13, rectType(), 5L).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawSidebar(double x, double y, double width, double height, int color) {
        try {
            callSite(14, rectType(), 5L).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatCategoryName(String name) {
        try {
            return (String) callSite(15, formatType(), 6L).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The prefix and suffix strings surround the module count in the header line drawn by
     * drawScreen.
     */
    private static String getTitlePrefix() {
        try {
            return (String) constantSite(16, 4294967344L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String getTitleSuffix() {
        try {
            return (String) constantSite(17, 4294967350L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawSeparator(double x, double y, double width, double height, int color) {
        try {
            callSite(18, rectType(), 5L).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The drag zone and the category rows use the same hit-test signature, with each call linked
     * in its own slot (19 and 21).
     */
    private static boolean isMouseOver(int mouseX, int mouseY, double x, double y, double width, double height) {
        try {
            return (boolean) callSite(19, mouseOverType(), 7L).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Module.Category[] getCategoriesForClick() {
        try {
            return (Module.Category[]) callSite(20, categoriesType(), 0L).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean isMouseOverCategory(int mouseX, int mouseY, double x, double y, double width, double height) {
        try {
            return (boolean) callSite(21, mouseOverType(), 7L).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links a "call" site through the call dispatcher once and caches it, or the linkage failure, in its cell.
    private static CallSite callSite(int cell, MethodType type, long id) {
        // A cell is filled only once. If two threads link the same slot at the same time, keep
        // stores the first result and both callers use it.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // The arguments are the lookup, the name "call", the requested type, the id and 1,
                // which matches the five parameters of callBootstrapType. site checks the target
                // type against arguments[2], the requested type.
                linked = Linkage.keep(cell, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", type, id, 1), null);
            } catch (LinkageError error) {
                // The error is stored, so every later use of this slot rethrows it from get
                // without trying to link again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        // Returns the linked site, or throws the cached LinkageError.
        return (CallSite) linked.get();
    }

    // Links a "get" site for a string constant through the constant dispatcher once and caches it in its cell.
    private static CallSite constantSite(int cell, long id) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // Constant sites always request a no-argument target that returns a String.
                linked = Linkage.keep(cell, Linkage.site(constantBootstrap(), MethodHandles.lookup(), "get", stringType(), id), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        return (CallSite) linked.get();
    }

    private static MethodHandle callBootstrap() {
        // Cell 1 holds the call bootstrap handle and cell 9 the constant bootstrap handle; site
        // slots skip those two indexes.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Lookup failures are turned into a LinkageError so they fit the same cache as
                // linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle constantBootstrap() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType callBootstrapType() {
        // The parameters are the lookup, the site name, the requested type, a long id and an int.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class);
    }

    private static MethodType constantBootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
    }

    private static MethodType categoriesType() {
        return MethodType.methodType(Module.Category[].class);
    }

    private static MethodType gameClientType() {
        return MethodType.methodType(Minecraft.class);
    }

    private static MethodType roundedRectType() {
        return MethodType.methodType(void.class, double.class, double.class, double.class, double.class, double.class, int.class);
    }

    private static MethodType imageType() {
        return MethodType.methodType(void.class, ResourceLocation.class, float.class, float.class, int.class, int.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class);
    }

    private static MethodType circleType() {
        return MethodType.methodType(void.class, float.class, float.class, float.class, int.class);
    }

    private static MethodType rectType() {
        return MethodType.methodType(void.class, double.class, double.class, double.class, double.class, int.class);
    }

    private static MethodType formatType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodType mouseOverType() {
        return MethodType.methodType(boolean.class, int.class, int.class, double.class, double.class, double.class, double.class);
    }

    private static final class Linkage {
        /**
         * There are 22 cells for indexes 0 to 21; each holds either a linked value or the error
         * raised while linking it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the method returns whatever the
            // cell holds, so a caller that loses a race drops its own result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes priority, so a failed slot never returns a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap gets the arguments in order. The result must be a CallSite whose
                // target type exactly equals the requested type, since callers use invokeExact.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            // A LinkageError cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to the matching Error type.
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
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
