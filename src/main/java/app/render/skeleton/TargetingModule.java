/*
 * Holds a combat module's targeting settings and decides whether a living entity counts as a
 * target. The setting names, the filter defaults, the module name and description, and a list of
 * excluded entities are each fetched through a dynamically linked call site rather than written as
 * literals. Each fetch helper resolves its call site once, using a bootstrap handle, and stores
 * the site or its linkage error in one shared atomic array; on every call it then invokes the
 * site's current target. isTarget combines the type filters, the excluded list, liveness and
 * invisibility, in that order.
 */
package app.render.skeleton;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import client.module.Module;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityGolem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;

/**
 * TargetingModule exposes targeting preferences.
 */
public class TargetingModule extends Module {
    /**
     * The Color(int) constructor sets alpha to 255, so getRGB here yields 0xFFFF0000, and 0x3030FF
     * below becomes 0xFF3030FF. Field initializers run in declaration order after the superclass
     * constructor returns, so the name helpers resolve their slots in this order on the first
     * construction.
     */
    public ColorSetting redMarker = new ColorSetting(redName(), new Color(0xFF0000).getRGB());
    public ColorSetting magentaMarker = new ColorSetting(magentaName(), new Color(0xFF00FF).getRGB());
    public ColorSetting blueMarker = new ColorSetting(blueName(), new Color(0x3030FF).getRGB());
    public ColorSetting pinkMarker = new ColorSetting(pinkName(), new Color(0xFF2060).getRGB());
    /**
     * The literal is passed to the call site, and the setting receives whatever Boolean the site
     * returns, not the literal itself. matchesFilters and isTarget read these filter settings on
     * every check, so a toggle takes effect on the next call.
     */
    private BooleanSetting playerFilter = new BooleanSetting(playerFilterName(), playerFilterDefault(true));
    private BooleanSetting animalFilter = new BooleanSetting(animalFilterName(), animalFilterDefault(true));
    private BooleanSetting mobFilter = new BooleanSetting(mobFilterName(), mobFilterDefault(false));
    private BooleanSetting invisibleFilter = new BooleanSetting(invisibleFilterName(), invisibleFilterDefault(false));
    private BooleanSetting villagerFilter = new BooleanSetting(villagerFilterName(), villagerFilterDefault(true));
    /**
     * The first two extra toggles pass true to their default helpers and the last two pass false;
     * each goes through its own call-site slot, 17, 19, 21 and 23.
     */
    public BooleanSetting extraFilterOne = new BooleanSetting(extraFilterOneName(), extraFilterOneDefault(true));
    public BooleanSetting extraFilterTwo = new BooleanSetting(extraFilterTwoName(), extraFilterTwoDefault(true));
    public BooleanSetting extraFilterThree = new BooleanSetting(extraFilterThreeName(), extraFilterThreeDefault(false));
    public BooleanSetting extraFilterFour = new BooleanSetting(extraFilterFourName(), extraFilterFourDefault(false));

    /** Create the targeting module metadata. */
    public TargetingModule() {
        // moduleName() is evaluated before the superclass constructor runs, so slot 24 is resolved
        // before any field helper. The colour arrives as 0xFFA54DFF, with full alpha.
        super(moduleName(), Category.COMBAT, new Color(0xA54DFF).getRGB());
        // The description slot, 25, is resolved only after every field initializer has run.
        setDescription(moduleDescription());
    }

    /**
     * Check if the entity should be targeted.
     *
     * @param entity candidate entity
     * @return true if it matches current filters
     */
    public boolean isTarget(EntityLivingBase entity) {
        // The conditions short-circuit from left to right, so excludedEntities() runs only for
        // entities that pass a type filter. Liveness and invisibility are checked last. An
        // invisible entity passes only when invisibleFilter is on; for example, an invisible
        // player with the player filter on and invisibleFilter off fails the final clause.
        return matchesFilters(entity)
                && !excludedEntities().contains(entity)
                && entity.isEntityAlive()
                && (!entity.isInvisible() || invisibleFilter.isEnabled());
    }

    /**
     * Evaluate whether an entity passes player/mob/villager/animal filters.
     *
     * @param entity entity
     * @return true if allowed
     */
    private boolean matchesFilters(EntityLivingBase entity) {
        // Categories are tried in turn, and the first enabled category that matches accepts the
        // entity. Slimes count as mobs and golems count as villagers, so turning off the villager
        // filter also drops golems.
        if (playerFilter.isEnabled() && entity instanceof EntityPlayer) return true;
        if (mobFilter.isEnabled() && (entity instanceof EntityMob || entity instanceof EntitySlime)) return true;
        if (villagerFilter.isEnabled() && (entity instanceof EntityVillager || entity instanceof EntityGolem)) return true;
        // Reached only when no earlier category accepted; it returns false for any entity outside
        // every enabled category, including animals when the animal filter is off.
        return animalFilter.isEnabled() && entity instanceof EntityAnimal;
    }

    /**
     * Every String helper follows this template. It reads its slot and, when the slot is empty,
     * builds a call site from the slot-1 bootstrap handle with the name "get", a no-argument
     * String type and one long operand, then stores it. Because dcapsule() runs inside the try, a
     * cached bootstrap-handle error is caught here and stored in this slot as well.
     */
    private static String redName() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // keep uses compare-and-set, so when two threads race, the first stored cell wins
                // and both carry on with it.
                cell = LinkageCell.keep(0,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836524L), null);
            } catch (LinkageError e) {
                // The linkage error itself is cached, so a failed resolution is never retried;
                // every later call rethrows the same error from cell.get().
                cell = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs an exact type match. The (String) cast and the empty argument list
            // give ()String, which site() has already checked against stringType(). Only the site
            // is cached; its target runs again on every call.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchanged, checked or not. The throw keyword only tells
            // the compiler that the method ends here.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same template as redName, on slot 2 with its own long operand.
     */
    private static String magentaName() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836525L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String blueName() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836526L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String pinkName() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836527L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same String template on slot 5. Only the long operand handed to the bootstrap differs from
     * the other name helpers.
     */
    private static String playerFilterName() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 8589934646L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Every Boolean helper uses the slot-7 bootstrap handle with the name "call", the type
     * (boolean)Boolean, a long operand of 0 and an int operand of 1. The argument is forwarded to
     * the target, and the target's Boolean result is returned.
     */
    private static Boolean playerFilterDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        try {
            // The (Boolean) cast and the boolean argument give (boolean)Boolean, the same type
            // booleanType() builds, so the exact invocation matches the checked site.
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String animalFilterName() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 8589934648L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same Boolean template on slot 9; the four default helpers for the type filters differ only
     * in their slot.
     */
    private static Boolean animalFilterDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String mobFilterName() {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 8589934650L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean mobFilterDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String invisibleFilterName() {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 8589934654L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean invisibleFilterDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String villagerFilterName() {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 8589934652L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean villagerFilterDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String extraFilterOneName() {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836528L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean extraFilterOneDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String extraFilterTwoName() {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836529L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean extraFilterTwoDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(19, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String extraFilterThreeName() {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836530L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean extraFilterThreeDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(21, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String extraFilterFourName() {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836531L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Boolean extraFilterFourDefault(boolean value) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", booleanType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(23, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same String template on slot 24. It is the first slot touched when a TargetingModule is
     * constructed.
     */
    private static String moduleName() {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836523L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String moduleDescription() {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25,
                        LinkageCell.site(dcapsule(), MethodHandles.lookup(), "get", stringType(), 21474836532L), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Uses the slot-7 bootstrap with a ()List type. The list is not cached, so every isTarget call
     * that passes the type filters invokes the target again.
     */
    private static List excludedEntities() {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26,
                        LinkageCell.site(altDcapsule(), MethodHandles.lookup(), "call", listType(), 0L, 1), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(26, null, e);
            }
        }
        try {
            // The raw List cast matches the ()List site type exactly; isTarget only calls contains
            // on the result.
            return (List) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap method on Dispatcher with the type from bootstrapType and caches
     * the handle in slot 1, which all String helpers share. failure turns reflective lookup
     * failures into linkage errors, so they can be cached and rethrown the same way as JVM linkage
     * failures.
     */
    private static MethodHandle dcapsule() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        // get throws the cached error if the lookup failed. Each calling helper catches that error
        // as a LinkageError and caches it in its own slot too.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The four parameters are the lookup, name, requested type and one long operand, in the
        // same order the String helpers pass arguments to site().
        Class<?>[] args = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType stringType() {
        Class<?>[] args = new Class<?>[] {};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Mirrors dcapsule for AltDispatcher on slot 7; the Boolean helpers and the list helper share
     * this handle.
     */
    private static MethodHandle altDcapsule() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(7, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType altBootstrapType() {
        // The trailing int parameter takes the final 1 that the Boolean and list helpers pass.
        Class<?>[] args = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class };
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType booleanType() {
        // The result takes a primitive boolean and returns a boxed Boolean, which is why the
        // Boolean helpers cast to Boolean, not boolean.
        Class<?>[] args = new Class<?>[] { boolean.class };
        return MethodType.methodType(Boolean.class, args);
    }

    private static MethodType listType() {
        Class<?>[] args = new Class<?>[] {};
        return MethodType.methodType(List.class, args);
    }

    /** Caches each resolved call site or bootstrap handle, or the linkage error it failed with, per slot. */
    private static final class LinkageCell {
        /**
         * The 27 slots, indices 0 to 26, are each used by exactly one helper. Slots 1 and 7 hold
         * bootstrap handles and the others hold call sites; null means the slot is not yet
         * resolved.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(27);
        /**
         * Every keep call shown passes null for either value or error, so a cell holds one or the
         * other.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still null, then reads back whatever the slot
         * holds. Callers therefore always use the winning cell, and a later error never overwrites
         * a stored site.
         */
        static LinkageCell keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new LinkageCell(value, error));
            return cells.get(key);
        }

        Object get() {
            // A stored error takes precedence and is rethrown on every access, so a failed slot
            // never yields a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Returns a wrapped LinkageError cause unchanged. Otherwise it picks the error type from
         * the exception type; for example, NoSuchMethodException("m") becomes
         * NoSuchMethodError("m"). Unmatched types fall through to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The root cause, or the exception itself when there is none, becomes the cause. The
            // fresh error has no cause yet, so initCause succeeds.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }


        /**
         * Invokes the bootstrap with the lookup, name, type and operands in order, so args[2] is
         * the requested MethodType. It rejects a result that is not a CallSite, or a target whose
         * type differs from the request, such as ()Object when ()String was asked for.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result
         * passes through an identity handle for the class in args[2], so invoke converts it to
         * that class and throws on a mismatch.
         */
        static Object dynamicConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The cast to T is erased at run time, so the throwable is thrown as it is. T is inferred
         * as RuntimeException at the call sites, which lets checked throwables escape without a
         * throws clause; the return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
