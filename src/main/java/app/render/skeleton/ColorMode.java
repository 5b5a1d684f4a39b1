package app.render.skeleton;

import a.a.a.h.b.b.s.Dispatcher;
import app.font.TextureFontRenderer;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.ObjectSetting;
import client.module.Module;

import java.awt.Color;
import java.awt.Font;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * The client's look: the colour mode and colour, and the font the HUD and GUIs draw with. Other
 * classes find it by its name (key 0).
 */
public class ColorMode extends Module {
    public final EnumSetting<Kind> colorMode = new EnumSetting<>("Mode", Kind.ALPHA);
    public final ColorSetting colorSetting = new ColorSetting("Color", new Color(0xF136DB).getRGB());
    public final BooleanSetting useCustomFont = new BooleanSetting("Custom Font", false);
    public final ObjectSetting fontSetting = new ObjectSetting("Font", new TextureFontRenderer(new Font(Font.SANS_SERIF, Font.PLAIN, 18), true, true));
    public final EnumSetting<TextCase> textCase = new EnumSetting<>("Text Case", TextCase.NORMAL);

    public ColorMode() {
        // The name comes from moduleName, which is static because it has to run before super.
        super(moduleName(), Category.RENDER, new Color(0xF136DB).getRGB());
    }

    private static String moduleName() {
        try {
            // The name is the target of the call site for key 0. The (String) cast keeps the
            // call's type exactly ()String, as invokeExact requires. Any failure, checked ones
            // included, is rethrown as BootstrapMethodError.
            CallSite site = Dispatcher.bootstrap(MethodHandles.lookup(), "get", MethodType.methodType(String.class), 0x0L);
            return (String) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Mixes two colours: ratio 1 gives the first, 0 the second.
     */
    public Color blend(Color first, Color second, double ratio) {
        // Channels are truncated, not rounded, and alpha is dropped. A ratio outside 0 to 1 can
        // push a channel out of 0 to 255, which Color rejects. For example, ratio 0.25 with reds
        // 200 and 40 gives 80.
        double inverse = 1 - ratio;
        return new Color((int) (first.getRed() * ratio + second.getRed() * inverse), (int) (first.getGreen() * ratio + second.getGreen() * inverse),
                (int) (first.getBlue() * ratio + second.getBlue() * inverse));
    }

    /**
     * A hue that goes round once every range hundredths of a second, shifted by offset.
     */
    public int cycleColor(int offset, int range) {
        // For example, range 300 goes round every 3 seconds.
        return Color.HSBtoRGB((System.currentTimeMillis() / 10 + offset) % range / (float) range, 1, 1);
    }

    /**
     * Declared in ordinal order. The switch sites draw: ALPHA, ZETA, ETA the custom colour; BETA
     * rainbow (6 s, saturation 0.55); GAMMA white; DELTA rainbow (6 s, 0.85); EPSILON rainbow
     * (3 s, 0.9); THETA rainbow (2 s, 0.4); IOTA cycleColor; KAPPA pink-blue, LAMBDA blue-purple,
     * MU pink-red blends.
     */
    public enum Kind {
        /**
         * Do not reorder these: the switch sites key on ordinals.
         */
        ALPHA, BETA, GAMMA, DELTA, EPSILON, ZETA, ETA, THETA, IOTA, KAPPA, LAMBDA, MU
    }

    public enum TextCase {
        NORMAL, LOWER, UPPER
    }

    public enum Type {
        RAINBOW, STATIC, PULSE, FADE
    }

    public enum Style {
        OUTLINE, FLAT, GRADIENT
    }
}
