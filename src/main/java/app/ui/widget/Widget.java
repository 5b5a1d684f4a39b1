/*
 * Serves as the base for UI elements, holding a name, position, size, two gap values, an enabled
 * flag and a list of children. update and setPosition recurse into the children. The draw, click,
 * release and key hooks do nothing until a subclass overrides them.
 */
package app.ui.widget;

import java.util.ArrayList;

public class Widget {
    private float x, y, width, height, gapX, gapY;
    private String name;
    /**
     * getChildren returns this list itself, and that is the only way children get added.
     */
    private ArrayList<Widget> children = new ArrayList<>();
    private boolean enabled = false;

    public Widget(String name, float x, float y, float width, float height, float gapX, float gapY) {
        this.name = name;
        // The stored x and y are offset by width and height, so x=10 with width=100 gives
        // getX()=110. setX and setY store values without this offset.
        this.x = x + width;
        this.y = y + height;
        this.gapX = gapX;
        this.gapY = gapY;
        this.width = width;
        this.height = height;
    }

    public void update() {
        children.forEach(c -> {
            c.update();
        });
    }

    public void setPosition(float x, float y) {
        // Repositioning applies the same offset as the constructor.
        this.x = x + width;
        this.y = y + height;

        children.forEach(c -> {
            // Children receive this widget's already offset position and then add their own width
            // and height, so the offsets build up at each level of the tree.
            c.setPosition(getX(), getY());
        });
    }

    public void drawWidget(int mouseX, int mouseY, float partialTicks) {

    }

    public void handleClick(int mouseX, int mouseY, int mouseButton) {

    }

    public void handleRelease(int mouseX, int mouseY, int mouseButton) {

    }

    public void handleKey(char typedChar, int keyCode) {

    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getGapX() {
        return gapX;
    }

    public void setGapX(float gapX) {
        this.gapX = gapX;
    }

    public float getGapY() {
        return gapY;
    }

    public void setGapY(float gapY) {
        this.gapY = gapY;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Widget> getChildren() {
        return children;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
