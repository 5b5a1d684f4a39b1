package app.ui.overlay;

import app.client.core.ui.clickgui.panel.category.CategoryPanel;
import net.minecraft.client.gui.GuiScreen;

import java.io.IOException;

/**
 * The panel GUI: one CategoryPanel, which gets the screen's events.
 */
public class OverlayScreen extends GuiScreen {
    private CategoryPanel panel;

    /**
     * This must be called before the screen is shown: every handler uses panel, which is null
     * until then.
     */
    public void initialize() {
        panel = new CategoryPanel("ClickGUI", 40, 5, 330, 230);
        panel.initPanels();
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        panel.drawScreen(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        panel.mouseClicked(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void mouseReleased(int mouseX, int mouseY, int mouseButton) {
        panel.mouseReleased(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void keyTyped(char typedChar, int keyCode) throws IOException {
        // super runs first: GuiScreen closes the screen on Escape, and the panel still gets the
        // key afterwards.
        super.keyTyped(typedChar, keyCode);
        panel.keyTyped(typedChar, keyCode);
    }

    @Override
    public void onGuiClosed() {
        panel.onGuiClosed();
    }
}
