package app.client.core.ui.clickgui.component.category;

import app.client.core.Client;
import app.client.core.ui.clickgui.component.Component;
import app.client.core.ui.clickgui.component.Component2;
import app.ui.slider.ExpandableGroup;
import client.module.Module;

import java.util.ArrayList;

/**
 * The modules of one category in the panel GUI: one group a row, 20 high, each with its settings
 * beside the list when expanded.
 */
public class CategoryPanel extends Component {
    private final Module.Category category;
    private final ArrayList<Component2> children = new ArrayList<>();

    public CategoryPanel(Module.Category category, float parentX, float parentY, float offsetX, float offsetY, float width, float height) {
        super(parentX, parentY, offsetX, offsetY, width, height);
        this.category = category;
    }

    @Override
    public void buildChildren() {
        float offsetY = 0;
        for (Module module : Client.ClientInstance.getModuleManager().getModulesByCategory(category)) {
            children.add(new ExpandableGroup(this, module, getX(), getY(), 0, offsetY, 95, 20));
            offsetY += 20;
        }
        children.forEach(Component2::layout);
    }

    @Override
    public void updatePosition(float parentX, float parentY) {
        super.updatePosition(parentX, parentY);
        children.forEach(child -> child.updatePosition(getX(), getY()));
    }

    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        children.forEach(child -> child.render(mouseX, mouseY, partialTicks));
    }

    public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        children.forEach(child -> child.onMouseClicked(mouseX, mouseY, mouseButton));
    }

    public void mouseReleased(int mouseX, int mouseY, int mouseButton) {
        children.forEach(child -> child.onMouseDragged(mouseX, mouseY, mouseButton));
    }

    public void keyTyped(char typedChar, int keyCode) {
        children.forEach(child -> child.onKeyTyped(typedChar, keyCode));
    }

    public void onGuiClosed() {
    }

    public Module.Category getCategory() {
        return category;
    }

    public ArrayList<Component2> getChildren() {
        return children;
    }
}
