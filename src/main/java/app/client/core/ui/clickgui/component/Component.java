package app.client.core.ui.clickgui.component;

/**
 * A part of the panel GUI placed at an offset from its parent's corner; updatePosition moves it
 * with the parent.
 */
public class Component {
    private float parentX, parentY;
    private float offsetX, offsetY;
    private float width, height;

    public Component(float parentX, float parentY, float offsetX, float offsetY, float width, float height) {
        this.parentX = parentX;
        this.parentY = parentY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    public void buildChildren() {
    }

    public void updatePosition(float parentX, float parentY) {
        this.parentX = parentX;
        this.parentY = parentY;
    }

    public float getX() {
        return parentX + offsetX;
    }

    public float getY() {
        return parentY + offsetY;
    }

    /**
     * Sets the offset below the parent's top.
     */
    public void setY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
