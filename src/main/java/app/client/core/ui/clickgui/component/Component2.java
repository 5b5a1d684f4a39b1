package app.client.core.ui.clickgui.component;

/**
 * A named row of the panel GUI (a module's group or one setting's widget). The event methods do
 * nothing here; the rows override them.
 */
public class Component2 extends Component {
    private final String name;
    private final float baseY;
    private boolean hidden;

    public Component2(String name, float parentX, float parentY, float offsetX, float offsetY, float width, float height) {
        super(parentX, parentY, offsetX, offsetY, width, height);
        this.name = name;
        this.baseY = offsetY;
    }

    public void layout() {
    }

    public void render(int mouseX, int mouseY, float partialTicks) {
    }

    public void onMouseClicked(int mouseX, int mouseY, int mouseButton) {
    }

    /**
     * The mouse button was released.
     */
    public void onMouseDragged(int mouseX, int mouseY, int mouseButton) {
    }

    public void onKeyTyped(char typedChar, int keyCode) {
    }

    public String getName() {
        return name;
    }

    /**
     * The offset below the parent given at construction.
     */
    public float getBaseY() {
        return baseY;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
