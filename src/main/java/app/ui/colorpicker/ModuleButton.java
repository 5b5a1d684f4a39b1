package app.ui.colorpicker;

import app.aim.RectHitTest;
import app.module.setting.Setting;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.EnumSetting;
import app.render.RenderUtil;
import app.ui.widget.Widget;
import client.module.Module;
import net.minecraft.client.Minecraft;
import ui.window.Window;

import java.awt.Color;

/**
 * One module in a window: its name on a bar, lit while the module is on. A left click toggles the
 * module; a right click shows or hides its settings' widgets under the bar, and the buttons below
 * move down to make room.
 */
public class ModuleButton extends Widget {
    private final Window parent;
    private final Module module;
    private boolean expanded;

    public ModuleButton(Window parent, Module module, float x, float y, float offsetX, float offsetY, float width, float height) {
        super(module.getName(), x, y, offsetX, offsetY, width, height);
        this.parent = parent;
        this.module = module;
        // Rows start one bar height down. Only Boolean and Enum settings get a row; other settings
        // take no space.
        float settingY = height;
        for (Setting setting : module.getSettings()) {
            if (setting instanceof BooleanSetting) {
                // These offsets only hold until the first stack, which rewrites them through
                // setHeight.
                getChildren().add(new ToggleButton((BooleanSetting) setting, getX(), getY(), 0, settingY, width, height));
                settingY += height;
            }
            if (setting instanceof EnumSetting) {
                getChildren().add(new EnumDropdown((EnumSetting) setting, getX(), getY(), 0, settingY, width, height));
                settingY += height;
            }
        }
    }

    @Override
    public void drawWidget(int mouseX, int mouseY, float partialTicks) {
        super.drawWidget(mouseX, mouseY, partialTicks);
        // This is an identity check: only the window's first child restacks.
        if (parent.getChildren().get(0) == this) stack();
        RenderUtil.drawRect(getX(), getY(), getGapX(), getGapY(), module.isEnabled() ? 0xFFF136DB : new Color(10, 10, 10, 200).getRGB());
        Minecraft.getMinecraft().fontRendererObj.drawString(getName(), getX() + 3, getY() + 4, -1);
        // Rows are drawn only while expanded, and after the bar.
        if (expanded) getChildren().forEach(widget -> widget.drawWidget(mouseX, mouseY, partialTicks));
    }

    @Override
    public void handleClick(int mouseX, int mouseY, int mouseButton) {
        super.handleClick(mouseX, mouseY, mouseButton);
        // Rows get the click first, wherever it lands, and test it themselves. A click outside
        // this bar still reaches an open row.
        if (expanded) getChildren().forEach(widget -> widget.handleClick(mouseX, mouseY, mouseButton));
        if (!RectHitTest.isPointInRect(mouseX, mouseY, getX(), getY(), getGapX(), getGapY())) return;
        if (mouseButton == 0) module.toggle();
        // A right click does nothing for a module with no rows, so a button never opens empty.
        if (mouseButton == 1 && !getChildren().isEmpty()) expanded = !expanded;
    }

    /**
     * Stacks the window's buttons again under its header, each followed by its open settings, an
     * open list's rows counted, so that nothing lies under a list. Done once a frame, before the
     * first button is drawn: stacking while a click is handed from button to button would move the
     * next button under the cursor.
     */
    private void stack() {
        // Stacking starts just below the window header, taking parent.getHeight as the header
        // size.
        float offsetY = parent.getHeight();
        for (Widget button : parent.getChildren()) {
            button.setHeight(offsetY);
            offsetY += button.getGapY();
            // Closed buttons and children other than ModuleButtons add only their own bar.
            if (!(button instanceof ModuleButton && ((ModuleButton) button).expanded)) continue;
            for (Widget row : button.getChildren()) {
                // Rows take an offset relative to their button, hence subtracting the button's own
                // offset.
                row.setHeight(offsetY - button.getHeight());
                // An open list takes one row per constant. For example, 12 constants with a gap of
                // 14 take 168.
                offsetY += row.getGapY() * (row instanceof EnumDropdown && ((EnumDropdown) row).isExpanded() ? ((EnumDropdown) row).getSetting().getConstants().length : 1);
            }
        }
        // The unchanged position is set again after the offsets change, so that the children are
        // placed by them.
        parent.setPosition(parent.getX(), parent.getY());
    }

    @Override
    public void handleRelease(int mouseX, int mouseY, int mouseButton) {
        super.handleRelease(mouseX, mouseY, mouseButton);
        // Releases and keys go only to visible rows.
        if (expanded) getChildren().forEach(widget -> widget.handleRelease(mouseX, mouseY, mouseButton));
    }

    @Override
    public void handleKey(char typedChar, int keyCode) {
        super.handleKey(typedChar, keyCode);
        if (expanded) getChildren().forEach(widget -> widget.handleKey(typedChar, keyCode));
    }
}
