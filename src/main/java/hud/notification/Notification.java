/*
 * A timed toast that slides in from the right edge of the scaled screen. It shows its title over a
 * progress bar that fills as the Stopwatch runs toward displayTime, then slides back out and
 * removes itself from the client's notification list. render is meant to be called repeatedly with
 * this entry's target y, and each call steps x and y toward their targets; the visibility test,
 * the finished flag and the Stopwatch decide which phase runs. The Minecraft instance, a module
 * name, two speed values and two drawing routines are reached through call sites that are linked
 * lazily by two bootstrap methods and cached in Linkage's eight-cell array.
 */
package hud.notification;

import app.client.core.Client;
import app.render.skeleton.ColorMode;
import app.aim.Stopwatch;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import net.minecraft.client.Minecraft;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

public class Notification {
    /**
     * Shared by every instance and set once in the static initializer, so the first use of the
     * class links cell 0.
     */
    private static Minecraft client;
    /**
     * The current top edge, moved toward render's target y on each call.
     */
    private float y;
    private float width;
    /**
     * The Stopwatch span after which the entry is marked finished; it is also the divisor that
     * scales the progress bar.
     */
    private int displayTime;
    /**
     * Becomes true once the time is up and is never reset; it starts the slide-out.
     */
    private boolean finished;
    /**
     * The current left edge; the box rests at scaled width minus 2 minus width.
     */
    private float x;

    static {
        client = getClient();
    }

    /**
     * Starts equal to displayTime, which gives a full bar, and later holds the elapsed time while
     * the entry is shown.
     */
    private float progress;
    private String title;
    private Stopwatch animation;
    private float prevX;
    private float prevY;

    public Notification(final String title, final int displayTime) {
        // Starts at the bottom-right corner, two pixels in from each edge. width is still 0 here
        // and is set by the first render.
        this.x = new ScaledResolution(Notification.client).getScaledWidth() - 2;
        this.y = new ScaledResolution(Notification.client).getScaledHeight() - 2;
        this.title = title;
        this.displayTime = displayTime;
        (this.animation = new Stopwatch()).restart();
        this.progress = displayTime;
        this.finished = false;
    }

    /**
     * y is the target top edge for this entry, supplied by the caller on every call.
     */
    public void render(final float y) {
        // The module is found by a linked name and cast to ColorMode; its font and color settings
        // drive the rest of this method.
        final ColorMode module = (ColorMode) Client.ClientInstance.getModuleManager()
                .getModuleByName(getModuleName());
        // getSpeedX()/8 is integer division, so speeds 40 to 47 all give a divisor of 5, and width
        // 80 then moves 16 per call. A speed below 8 gives a divisor of 0, which makes this a
        // float division by zero.
        final float motionX = this.width / (getSpeedX() / 8);
        // The vertical step is the distance from the screen bottom to the target, divided the same
        // way: height 240, target 200 and speed 16 give 40 / 2 = 20.
        final float motionY = (new ScaledResolution(Notification.client).getScaledHeight() - y)
                / (getSpeedY() / 8);
        // width is the title width plus 8 pixels of padding, measured with the custom font or the
        // vanilla renderer. It is rechecked on every call, so a font change takes effect at once.
        if (module.useCustomFont.isEnabled()) {
            if (this.width != module.fontSetting.getValue().getStringWidth(this.title) + 8) {
                this.width = module.fontSetting.getValue().getStringWidth(this.title) + 8;
            }
        } else if (this.width != Notification.client.fontRendererObj.getStringWidth(this.title) + 8) {
            this.width = Notification.client.fontRendererObj.getStringWidth(this.title) + 8;
        }
        // Once finished, x grows on every call, sliding the box right, and y is pushed down by one
        // vertical step.
        if (this.finished) {
            this.prevX = this.x;
            this.x += motionX;
            this.y += motionY;
        }
        // Slide-in phase: the Stopwatch is held at zero and x moves left by motionX, snapping to
        // the rest position when one more step would pass it. Example: scaled width 320 and width
        // 80 give a rest position of 238; with x at 250 and motionX 16, 250 <= 254, so x becomes
        // 238.
        if (!this.isVisible() && !this.finished) {
            this.animation.restart();
            this.prevX = this.x;
            if (this.x <= new ScaledResolution(Notification.client)
                    .getScaledWidth() - 2 - this.width + motionX) {
                this.x = new ScaledResolution(Notification.client).getScaledWidth() - 2 - this.width;
            } else {
                this.x -= motionX;
            }
        } else if (this.animation.hasElapsed(this.displayTime)) {
            this.finished = true;
        }
        // A box left of its rest position is pushed back right by one step.
        if (this.x < new ScaledResolution(Notification.client).getScaledWidth() - 2 - this.width) {
            this.prevX = this.x;
            this.x += motionX;
        }
        // If y is more than one step below the target (a larger y), it rises by motionY.
        // Otherwise, including when it is above the target, it snaps straight to the target.
        if (this.y != y) {
            if (this.y != y) {
                if (this.y > y + motionY) {
                    this.y -= motionY;
                } else {
                    this.y = y;
                }
            } else if (this.y < y) {
                this.prevY = this.y;
                this.y += motionY;
            }
        }
        // progress follows the elapsed time only during the shown phase; after finishing it keeps
        // its last value.
        if (this.isVisible() && !this.finished) {
            this.progress = this.animation.elapsedMillis();
        }
        // With these operands, prevX + (x - prevX) works out to the current x, and the next line
        // likewise to the current y.
        final float x = this.prevX + (this.x - this.prevX);
        final float y2 = this.prevY + (this.y - this.prevY);
        // Draws a box 24 high with a 0.5 border, filled black at alpha 180 with an opaque black
        // border.
        drawBackground(x, y2, this.width, 24.0, 0.5,
                new Color(0, 0, 0, 180).getRGB(), new Color(0, 0, 0, 255).getRGB());
        if (module.useCustomFont.isEnabled()) {
            // The title is drawn 5 right and 9 down inside the box; -1 has every ARGB bit set,
            // which is opaque white.
            module.fontSetting.getValue().drawString(this.title, (double) (x + 5.0f), (double) (y2 + 9.0f),
                    -1);
        } else {
            Notification.client.fontRendererObj.drawStringWithShadow(this.title, x + 5.0f, y2 + 9.0f, -1);
        }
        if (this.isVisible()) {
            // The bar is 1 high and its width grows with progress: width 81, displayTime 2000 and
            // progress 500 give 80 / 2000 × 500 = 20.
            drawProgressBar(x, y2,
                    (this.width - 1.0f) / this.displayTime * this.progress, 1.0,
                    module.colorSetting.getValue());
        }
        // Once finished and slid back out, the entry removes itself from the same list the queue
        // hands out.
        if (this.isDone()) {
            Client.ClientInstance.getNotificationQueue().getNotifications().remove(this);
        }
    }

    /**
     * The box counts as in view when its left edge is at or left of the rest position.
     */
    public boolean isVisible() {
        return this
                .x <= new ScaledResolution(Notification.client).getScaledWidth() - 2 - this.width;
    }

    /**
     * Done only when finished is set and x is back at or past the starting edge, scaled width
     * minus 2.
     */
    public boolean isDone() {
        return this.x >= new ScaledResolution(Notification.client)
                .getScaledWidth() - 2 && this.finished;
    }

    /**
     * Cell 0 caches a ()Minecraft call site, linked through the AltDispatcher bootstrap with the
     * arguments 0L and 1.
     */
    private static Minecraft getClient() {
        Linkage linked = Linkage.c.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(altBootstrap(), MethodHandles.lookup(), "call", clientType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.lookup(throwable);
        }
    }

    /**
     * Cell 1 holds the AltDispatcher bootstrap handle. It is shared by the client, both speed
     * values and both drawing routines.
     */
    private static MethodHandle altBootstrap() {
        Linkage linked = Linkage.c.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()),
                        null);
            } catch (final ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (final LinkageError e2) {
                linked = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType altBootstrapType() {
        // This must match AltDispatcher.bootstrap's five parameters, with an int after the long.
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                int.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType clientType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    /**
     * Cell 2 caches the module-name site, which is linked through the Dispatcher bootstrap handle
     * kept in cell 3.
     */
    private static String getModuleName() {
        Linkage linked = Linkage.c.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 0L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.lookup(throwable);
        }
    }

    private static MethodHandle stringBootstrap() {
        Linkage linked = Linkage.c.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()),
                        null);
            } catch (final ReflectiveOperationException e) {
                linked = Linkage.keep(3, null, Linkage.failure(e));
            } catch (final LinkageError e2) {
                linked = Linkage.keep(3, null, e2);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 4 links an ()int site with the same bootstrap arguments as getClient; only the type
     * differs.
     */
    private static int getSpeedX() {
        Linkage linked = Linkage.c.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(altBootstrap(), MethodHandles.lookup(), "call", intType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.lookup(throwable);
        }
    }

    private static MethodType intType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Uses its own cell 5, so it is linked apart from getSpeedX even though it passes the same
     * arguments.
     */
    private static int getSpeedY() {
        Linkage linked = Linkage.c.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(altBootstrap(), MethodHandles.lookup(), "call", intType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable throwable) {
            throw Linkage.lookup(throwable);
        }
    }

    /**
     * Cell 6 is linked with 1L. The target takes borderColor before color, so the invokeExact call
     * passes them in that swapped order.
     */
    private static void drawBackground(final double x, final double y, final double width,
            final double height, final double borderWidth, final int color, final int borderColor) {
        Linkage linked = Linkage.c.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(altBootstrap(), MethodHandles.lookup(), "call", backgroundType(), 1L, 1), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, borderWidth, borderColor, color);
        } catch (final Throwable throwable) {
            throw Linkage.lookup(throwable);
        }
    }

    private static MethodType backgroundType() {
        final Class<?>[] parameters = { double.class, double.class, double.class, double.class, double.class,
                int.class, int.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 7 is linked with 2L and takes position, size and one color.
     */
    private static void drawProgressBar(final double x, final double y, final double width,
            final double height, final int color) {
        Linkage linked = Linkage.c.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(altBootstrap(), MethodHandles.lookup(), "call", progressBarType(), 2L, 1),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, color);
        } catch (final Throwable throwable) {
            throw Linkage.lookup(throwable);
        }
    }

    private static MethodType progressBarType() {
        final Class<?>[] parameters = { double.class, double.class, double.class, double.class, int.class };
        return MethodType.methodType(void.class, parameters);
    }

    // Lazily links and caches the dynamic call sites used by this class.
    private static final class Linkage {
        /**
         * Eight cells: client, AltDispatcher bootstrap, module name, Dispatcher bootstrap, two
         * speed values, background and progress bar.
         */
        private static final AtomicReferenceArray<Linkage> c = new AtomicReferenceArray<Linkage>(8);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Installs an entry only while the cell is null and returns whatever entry ends up stored
         * there.
         */
        private static Linkage keep(final int cell, final Object value,
                final LinkageError error) {
            Linkage.c.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.c.get(cell);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The site is accepted only if its target type equals args[2]; a non-CallSite result is
         * rejected with ClassCastException.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object inst = bootstrap.invokeWithArguments(args);
                if (inst instanceof CallSite) {
                    if (((CallSite) inst).getTarget().type().equals(args[2])) {
                        return inst;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (final Error e) {
                throw e;
            } catch (final Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                        .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Reflective failures become the matching LinkageError subtype, keeping the deepest
         * available cause.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows the throwable without declaring it.
        static <T extends Throwable> RuntimeException lookup(final Throwable e) throws T {
            // The unchecked cast to T lets checked exceptions pass undeclared.
            throw (T) e;
        }
    }
}
