package app.aim;

public class RectHitTest {
    public static boolean isPointInRect(int mouseX, int mouseY, double rectX, double rectY, double rectWidth, double rectHeight) {
        // Edges count as inside, so a point exactly on any edge matches; negative width or height
        // never matches.
        return mouseX >= rectX && mouseX <= rectX + rectWidth && mouseY >= rectY && mouseY <= rectY + rectHeight;
    }
}
