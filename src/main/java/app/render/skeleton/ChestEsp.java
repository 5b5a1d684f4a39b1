package app.render.skeleton;

import client.module.Module;
import a.a.a.h.b.b.s.Dispatcher;
import app.bootstrap.alt.AltDispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.render.Render3DEvent;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.util.AxisAlignedBB;

public class ChestEsp extends Module {

    public ChestEsp() {
        super(moduleName(), Category.RENDER, new Color(255, 188, 255, 255).getRGB());
    }

    @Handler
    public void onRender3D(Render3DEvent event) {
        for (TileEntity te : mc().theWorld.loadedTileEntityList) {
            double x = te.getPos().getX() - mc().getRenderManager().getRenderPosX();
            double y = te.getPos().getY() - mc().getRenderManager().getRenderPosY();
            double z = te.getPos().getZ() - mc().getRenderManager().getRenderPosZ();

            if (te instanceof TileEntityChest) {
                AxisAlignedBB normal = new AxisAlignedBB(0.0625, 0, 0.0625, 0.94, 0.875, 0.94);
                AxisAlignedBB abb = normal.offset(x, y, z);

                TileEntityChest neighbour = null;
                if (((TileEntityChest) te).adjacentChestXNeg != null)
                    neighbour = ((TileEntityChest) te).adjacentChestXNeg;
                if (((TileEntityChest) te).adjacentChestXPos != null)
                    neighbour = ((TileEntityChest) te).adjacentChestXPos;
                if (((TileEntityChest) te).adjacentChestZNeg != null)
                    neighbour = ((TileEntityChest) te).adjacentChestZNeg;
                if (((TileEntityChest) te).adjacentChestZPos != null)
                    neighbour = ((TileEntityChest) te).adjacentChestZPos;
                if (neighbour != null) {
                    AxisAlignedBB neighbourNormal = new AxisAlignedBB(0.0625, 0, 0.0625, 0.94, 0.875, 0.94);
                    AxisAlignedBB neighbourAbb = neighbourNormal.offset(neighbour.getPos().getX() - mc().getRenderManager().getRenderPosX(), neighbour.getPos().getY() - mc().getRenderManager().getRenderPosY(), neighbour.getPos().getZ() - mc().getRenderManager().getRenderPosZ());
                    abb = abb.union(neighbourAbb);
                }

                final int trappedType = 1;

                if (((TileEntityChest) te).getChestType() == trappedType) {
                    drawBox(abb, 255, 91, 86, 255, 1);
                } else {
                    drawBox(abb, 255, 227, 0, 255, 1);
                }
            }

            if (te instanceof TileEntityEnderChest) {
                AxisAlignedBB normal = new AxisAlignedBB(0.0625, 0, 0.0625, 0.94, 0.875, 0.94);
                AxisAlignedBB abb = normal.offset(x, y, z);

                drawBox(abb, 78, 197, 255, 255, 1);
            }
        }
    }

    private void drawBox(AxisAlignedBB BB, float r, float g, float b, float a, float lineWidth) {
        begin();
        enable(3042);
        blendFunc(770, 771);
        disableTexture(3553);
        enableSmooth(2848);
        disableDepth(2929);
        depthMask(false);

        colorFill(r / 255f, g / 255f, b / 255f, 0.2F);
        fillBox(BB);

        lineWidth(lineWidth);

        colorOutline(r / 255F, g / 255F, b / 255F, a / 255F);
        outlineBox(BB);

        disableSmooth(2848);
        enableTexture(3553);
        enableDepth(2929);
        depthMaskRestore(true);
        disableBlend(3042);
        end();
        colorReset(1, 1, 1, 1);
    }

    // Each helper below links its call site through a bootstrap method on first use and caches the result.
    private static String moduleName() {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836533L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodHandle stringBootstrap() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType stringBootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType stringType() {
        Class[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }
    private static void begin() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodHandle callBootstrap() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(3, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType callBootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType voidType() {
        Class[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }
    private static void enable(int cap) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodType intType() {
        Class[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }
    private static void blendFunc(int source, int destination) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intPairType(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, destination);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodType intPairType() {
        Class[] parameters = {int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }
    private static void disableTexture(int cap) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void enableSmooth(int cap) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void disableDepth(int cap) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void depthMask(boolean flag) {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", booleanType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodType booleanType() {
        Class[] parameters = {boolean.class};
        return MethodType.methodType(void.class, parameters);
    }
    private static void colorFill(float red, float green, float blue, float alpha) {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", colorType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodType colorType() {
        Class[] parameters = {float.class, float.class, float.class, float.class};
        return MethodType.methodType(void.class, parameters);
    }
    private static void fillBox(AxisAlignedBB box) {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", boxType(), 6L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(box);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodType boxType() {
        Class[] parameters = {AxisAlignedBB.class};
        return MethodType.methodType(void.class, parameters);
    }
    private static void lineWidth(float width) {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 7L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(width);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static MethodType floatType() {
        Class[] parameters = {float.class};
        return MethodType.methodType(void.class, parameters);
    }
    private static void colorOutline(float red, float green, float blue, float alpha) {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", colorType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void outlineBox(AxisAlignedBB box) {
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", boxType(), 8L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(box);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void disableSmooth(int cap) {
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void enableTexture(int cap) {
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void enableDepth(int cap) {
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void depthMaskRestore(boolean flag) {
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", booleanType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(18, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void disableBlend(int cap) {
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(19, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cap);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void end() {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", voidType(), 9L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    private static void colorReset(float red, float green, float blue, float alpha) {
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCell.keep(21, LinkCell.site(callBootstrap(), MethodHandles.lookup(), "call", colorType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(red, green, blue, alpha);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }
    // Holds, per call site slot, either the linked value or the error raised while linking it.
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null)
                throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... meta) {
            try {
                Object result = bootstrap.invokeWithArguments(meta);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(meta[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... meta) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) meta[2]).invoke(bootstrap.invokeWithArguments(meta));
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                result = new NoSuchFieldError(cause.getMessage());
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
