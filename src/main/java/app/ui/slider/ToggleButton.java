package app.ui.slider;

import app.aim.RectHitTest;
import app.client.core.ui.clickgui.component.Component2;
import app.font.Fonts;
import app.module.setting.impl.BooleanSetting;
import app.render.RenderUtil;

import java.awt.Color;

/**
 * Row of the panel GUI for a BooleanSetting: its name and a box at the right, filled while the
 * setting is on; a left click on the box flips it.
 */
public class ToggleButton extends Component2 {
    private final BooleanSetting toggle;

    public ToggleButton(BooleanSetting toggle, float x, float y, float width, float height, float rowWidth, float rowHeight) {
        super(toggle.getName(), x, y, width, height, rowWidth, rowHeight);
        this.toggle = toggle;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        super.render(mouseX, mouseY, partialTicks);
        Fonts.bodyFont.drawString(getName(), getX(), getY() + 3, new Color(229, 229, 223, 255).getRGB());
        // The fill shows only while the setting is on. The outline is always drawn, after the
        // fill, so it sits on top.
        if (toggle.isEnabled()) {
            // The box is 10 px square, 20 px in from the row's right edge and 2 px down, with
            // radius 2.
            RenderUtil.drawRoundedRect(getX() + getWidth() - 20, getY() + 2, 10, 10, 2, new Color(0xFF689FFF).getRGB());
        }
        RenderUtil.drawRoundedOutline(getX() + getWidth() - 20, getY() + 2, 10, 10, 2, 0.5f, new Color(0xFF689FFF).getRGB());
    }

    @Override
    public void onMouseClicked(int mouseX, int mouseY, int mouseButton) {
        super.onMouseClicked(mouseX, mouseY, mouseButton);
        // This is the same box as drawn; clicks elsewhere on the row do nothing.
        if (mouseButton == 0 && RectHitTest.isPointInRect(mouseX, mouseY, getX() + getWidth() - 20, getY() + 2, 10, 10)) {
            toggle.setEnabled(!toggle.isEnabled());
        }
    }

    public BooleanSetting getToggle() {
        return toggle;
    }
}
