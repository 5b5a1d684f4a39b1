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

    public ColorMode() {
        super(moduleName(), Category.RENDER, new Color(0xF136DB).getRGB());
    }

    private static String moduleName() {
        try {
            CallSite site = Dispatcher.bootstrap(MethodHandles.lookup(), "get", MethodType.methodType(String.class), 0x0L);
            return (String) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    public enum Kind {
        ALPHA, BETA, GAMMA, DELTA, EPSILON, ZETA, ETA, THETA, IOTA, KAPPA, LAMBDA, MU
    }

    public enum Type {
        RAINBOW, STATIC, PULSE, FADE
    }

    public enum Style {
        OUTLINE, FLAT, GRADIENT
    }
}
