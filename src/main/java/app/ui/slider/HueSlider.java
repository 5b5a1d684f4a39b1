package app.ui.slider;

import app.aim.RectHitTest;
import app.client.core.ui.clickgui.component.Component2;
import app.font.Fonts;
import app.module.setting.impl.ColorSetting;
import app.render.RenderUtil;

import java.awt.Color;

/**
 * Row of the panel GUI for a ColorSetting: its name and a bar of hues after it. Dragging on the
 * bar sets the hue under the mouse, keeping the colour's saturation and brightness.
 */
public class HueSlider extends Component2 {
    private final ColorSetting colorOption;
    private boolean dragging;

    public HueSlider(ColorSetting colorOption, float x, float y, float width, float height, float rowWidth, float rowHeight) {
        super(colorOption.getName(), x, y, width, height, rowWidth, rowHeight);
        this.colorOption = colorOption;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        super.render(mouseX, mouseY, partialTicks);
        // The bar starts 4 px after the name and ends 6 px before the row's right edge. For
        // example, width 120 with a name 40 wide gives a bar 70 long starting at x + 44.
        float start = getX() + Fonts.bodyFont.getStringWidth(getName()) + 4;
        float length = getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10;
        Fonts.bodyFont.drawString(getName(), getX(), getY() + 3, new Color(229, 229, 223, 255).getRGB());
        // One strip per pixel, with hue i / length running from red round to just short of red
        // again.
        for (int i = 0; i < length; i++) {
            RenderUtil.drawRect(start + i, getY() + 3, 1, 6, Color.HSBtoRGB(i / length, 1, 1));
        }
        // The hue is read back from the current colour, so the marker follows changes made
        // elsewhere. Saturation and brightness are kept for the drag.
        float[] hsb = Color.RGBtoHSB(colorOption.getColor().getRed(), colorOption.getColor().getGreen(), colorOption.getColor().getBlue(), null);
        // The marker is 2 px wide, centred on the hue, and made opaque by forcing the alpha to FF.
        RenderUtil.drawRect(start + hsb[0] * length - 1, getY() + 1, 2, 10, colorOption.getValue() | 0xFF000000);

        if (dragging) {
            // The hue is clamped to 0 to 1, so dragging past either end pins it at red.
            float hue = Math.min(Math.max((mouseX - start) / length, 0), 1);
            // This updates every frame while dragging, not on mouse events. HSBtoRGB always
            // returns alpha FF, so any earlier alpha is lost.
            colorOption.setValue(Color.HSBtoRGB(hue, hsb[1], hsb[2]));
        }
    }

    @Override
    public void onMouseClicked(int mouseX, int mouseY, int mouseButton) {
        super.onMouseClicked(mouseX, mouseY, mouseButton);
        // The hit area is the 6 px bar alone, with the same geometry as in render.
        if (mouseButton == 0 && RectHitTest.isPointInRect(mouseX, mouseY, getX() + Fonts.bodyFont.getStringWidth(getName()) + 4, getY() + 3, getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10, 6)) {
            dragging = true;
        }
    }

    @Override
    public void onMouseDragged(int mouseX, int mouseY, int mouseButton) {
        super.onMouseDragged(mouseX, mouseY, mouseButton);
        if (mouseButton == 0) {
            dragging = false;
        }
    }

    public ColorSetting getColorOption() {
        return colorOption;
    }
}
