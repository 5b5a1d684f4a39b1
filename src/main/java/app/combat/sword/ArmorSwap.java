package app.combat.sword;

import app.aim.Stopwatch;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;
import client.module.Module;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

/**
 * Each update picks the best armor candidate from the inventory and shift-clicks it in. If it
 * replaces a worn piece, that piece is first thrown out or shift-clicked back into the inventory.
 * Clicks are spaced by the delay setting.
 */
public class ArmorSwap extends Module {
    private BooleanSetting dropAfter = new BooleanSetting(dropAfterName(), dropAfterDescription(), dropAfterDefault(true));
    private NumberSetting<Integer> delay = new NumberSetting<>(delayName(), delayDefault(250), delayMinimum(1), delayMaximum(3000), delayStep(1));
    private BooleanSetting onlyWhenOpen = new BooleanSetting(onlyWhenOpenName(), onlyWhenOpenDefault(false));
    private Stopwatch timer = new Stopwatch();

    public ArmorSwap() {
        super(moduleName(), Category.COMBAT, new Color(180, 180, 190).getRGB());
        this.setDescription(descriptionText());
        this.setAlias(aliasText());
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        // The suffix shows the current delay value and is refreshed every update.
        this.setSuffix(delay.getValue().toString());
        // With onlyWhenOpen enabled, nothing runs unless the inventory screen is open.
        if (!(mc().currentScreen instanceof GuiInventory) && onlyWhenOpen.isEnabled()) return;
        // The player is null before a world is loaded. Any screen other than the inventory also
        // blocks clicking.
        if (mc().thePlayer != null && (mc().currentScreen == null || mc().currentScreen instanceof GuiInventory)) {
            int bestSlot = -1;
            double bestArmorRating = -1;
            int armorToDrop = -1;

            // Container slots 9 to 44 are the main inventory and the hotbar. Slots 0 to 8 are
            // crafting and worn armor, so they are never scanned.
            for (int s = 9; s < 45; s++) {
                ItemStack itemStack = mc().thePlayer.inventoryContainer.getSlot(s).getStack();
                // A stack is a candidate if it fills an empty armor slot or counts as an upgrade.
                if (itemStack != null && (hasEmptyArmorSlot(itemStack) || (isUpgrade(itemStack) && !hasEmptyArmorSlot(itemStack)))) {
                    // Only the first upgrade found sets which worn piece is removed. It is chosen
                    // apart from bestSlot, which can be a later stack.
                    if (isUpgrade(itemStack) && armorToDrop == -1) {
                        armorToDrop = getArmorSlot(itemStack);
                    }
                    double armorRating = getArmorScore(itemStack);
                    // Using < lets a later slot win ties, so hotbar slots beat main inventory
                    // slots at equal score. Starting at -1 means a score of 0 is still accepted.
                    if (armorRating < bestArmorRating) continue;
                    bestArmorRating = armorRating;
                    bestSlot = s;
                }
            }
            if (bestSlot != -1) {
                // Clicks fire only when the timer reports that the delay has passed. At most one
                // swap happens per period.
                if (timer.checkAndRestart(delay.getValue())) {
                    if (armorToDrop != -1) {
                        // worn armor sits at container slots 5..8
                        if (dropAfter.isEnabled()) {
                            // A mode-0 left click picks the worn piece up onto the cursor.
                            // Container slot 4 + offset covers 5 to 8.
                            mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, 4 + armorToDrop, 0, 0, mc().thePlayer);
                            // Clicking slot -999 while holding an item throws it out of the
                            // inventory window.
                            mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, -999, 0, 0, mc().thePlayer);
                        } else {
                            // Mode 1 is a shift-click, which moves the worn piece into the
                            // inventory instead of dropping it.
                            mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, 4 + armorToDrop, 0, 1, mc().thePlayer);
                        }
                    }
                    // The worn piece must be off first so this shift-click can move the candidate
                    // into the armor slot that is now empty.
                    mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, bestSlot, 0, 1, mc().thePlayer);
                    timer.restart();
                }
            } else {
                // Restarting while nothing is pending means the first swap after new armor appears
                // still waits a full delay.
                timer.restart();
            }
        }
    }

    private boolean isUpgrade(ItemStack itemStack) {
        // This check never looks at the stack. While it holds, every stack passes as an upgrade.
        if (mc().thePlayer.getEquipmentInSlot(4) != null && upgradeItemId(mc().thePlayer.getEquipmentInSlot(4).getItem()) == 397) {
            return true;
        }
        if (itemStack.getItem() instanceof ItemArmor) {
            // Both sides add damageReduceAmount on top of getArmorScore, which already includes
            // it. So the comparison is 2d plus the protection term. With d = 8 and level 2 the
            // candidate counts 20.08.
            if (mc().thePlayer.getEquipmentInSlot(1) != null && itemStack.getUnlocalizedName().contains(upgradeSlot1Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(1)) + ((ItemArmor) mc().thePlayer.getEquipmentInSlot(1).getItem()).damageReduceAmount) {
                return true;
            }
            if (mc().thePlayer.getEquipmentInSlot(2) != null && itemStack.getUnlocalizedName().contains(upgradeSlot2Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(2)) + ((ItemArmor) mc().thePlayer.getEquipmentInSlot(2).getItem()).damageReduceAmount) {
                return true;
            }
            if (mc().thePlayer.getEquipmentInSlot(3) != null && itemStack.getUnlocalizedName().contains(upgradeSlot3Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(3)) + ((ItemArmor) mc().thePlayer.getEquipmentInSlot(3).getItem()).damageReduceAmount) {
                return true;
            }
            if (mc().thePlayer.getEquipmentInSlot(4) != null && itemStack.getUnlocalizedName().contains(upgradeSlot4Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(4)) + (mc().thePlayer.getEquipmentInSlot(4).getItem() instanceof ItemArmor ? ((ItemArmor) mc().thePlayer.getEquipmentInSlot(4).getItem()).damageReduceAmount : 0)) {
                return true;
            }
        }
        return false;
    }

    private int getArmorSlot(ItemStack itemStack) {
        // When the item in equipment slot 4 has id 397, offset 1 (container slot 5) is chosen
        // whatever the stack is.
        if (mc().thePlayer.getEquipmentInSlot(4) != null && armorSlotItemId(mc().thePlayer.getEquipmentInSlot(4).getItem()) == 397) {
            return 1;
        }
        if (itemStack.getItem() instanceof ItemArmor) {
            // Equipment slots 1 to 4 map to the reverse offsets 4 to 1. The caller adds 4 to the
            // offset to get the worn-armor container slot: equipment slot 1 gives 4, which becomes
            // container slot 8, and equipment slot 4 gives 1, which becomes container slot 5.
            if (mc().thePlayer.getEquipmentInSlot(1) != null && itemStack.getUnlocalizedName().contains(armorSlot1Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(1)) + ((ItemArmor) mc().thePlayer.getEquipmentInSlot(1).getItem()).damageReduceAmount)
                return 4;
            if (mc().thePlayer.getEquipmentInSlot(2) != null && itemStack.getUnlocalizedName().contains(armorSlot2Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(2)) + ((ItemArmor) mc().thePlayer.getEquipmentInSlot(2).getItem()).damageReduceAmount)
                return 3;
            if (mc().thePlayer.getEquipmentInSlot(3) != null && itemStack.getUnlocalizedName().contains(armorSlot3Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(3)) + ((ItemArmor) mc().thePlayer.getEquipmentInSlot(3).getItem()).damageReduceAmount)
                return 2;
            if (mc().thePlayer.getEquipmentInSlot(4) != null && itemStack.getUnlocalizedName().contains(armorSlot4Tag()) && getArmorScore(itemStack) + ((ItemArmor) itemStack.getItem()).damageReduceAmount > getArmorScore(mc().thePlayer.getEquipmentInSlot(4)) + (mc().thePlayer.getEquipmentInSlot(4).getItem() instanceof ItemArmor ? ((ItemArmor) mc().thePlayer.getEquipmentInSlot(4).getItem()).damageReduceAmount : 0))
                return 1;
        }
        return -1;
    }

    private boolean hasEmptyArmorSlot(ItemStack itemStack) {
        // True when some equipment slot 1 to 4 is empty and the stack's unlocalized name contains
        // that slot's tag. A stack matching no tag never counts.
        return mc().thePlayer.getEquipmentInSlot(1) == null && itemStack.getUnlocalizedName().contains(emptySlot1Tag()) || mc().thePlayer.getEquipmentInSlot(2) == null && itemStack.getUnlocalizedName().contains(emptySlot2Tag()) || mc().thePlayer.getEquipmentInSlot(3) == null && itemStack.getUnlocalizedName().contains(emptySlot3Tag()) || mc().thePlayer.getEquipmentInSlot(4) == null && itemStack.getUnlocalizedName().contains(emptySlot4Tag());
    }

    private double getArmorScore(ItemStack stack) {
        if (!(stack.getItem() instanceof ItemArmor))
            return 0.0;
        // The score is d plus (100 - 4d) times the protection level times 0.03. With d = 8 and
        // level 2: 8 + 68 × 2 × 0.03 = 12.08. Without protection the score is just d.
        return ((ItemArmor) stack.getItem()).damageReduceAmount + (100 - ((ItemArmor) stack.getItem()).damageReduceAmount * 4) * enchantmentLevel(Enchantment.protection.effectId, stack) * 4 * .0075;
    }

    // Each helper below resolves its value through a lazily linked call site kept in its own Linkage cell.

    private static String dropAfterName() {
        // Each helper owns a fixed cell index. The first call links and caches, and later calls
        // reuse the cached call site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934614L), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same error
                // through get() instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to match stringSiteType exactly: no arguments and a
            // cast to String. Changing either throws WrongMethodTypeException, even though site()
            // accepted the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not. The throw keyword only
            // satisfies the compiler, because pass never returns.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle dispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Dispatcher.bootstrap must be a static method with exactly the type (Lookup,
                // String, MethodType, long) returning CallSite, or the lookup fails and cell 1
                // keeps the error.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // The reflective exception is turned into a LinkageError so it fits the Linkage
                // error slot.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // This returns the cached handle, or rethrows the lookup error stored for cell 1.
        return (MethodHandle) linked.get();
    }

    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String dropAfterDescription() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934615L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Boolean dropAfterDefault(boolean p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // The AltDispatcher bootstrap takes one extra int after the long. The site type
                // must be booleanSiteType, because the call below passes a boolean and casts the
                // result to Boolean.
                linked = Linkage.keep(3, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", booleanSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            // The exact call type is (boolean)Boolean, matching booleanSiteType, so the argument
            // stays a primitive and the result is cast to Boolean.
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle altDispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altDispatcherBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType altDispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType booleanSiteType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Boolean.class, parameters);
    }

    private static String delayName() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934607L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer delayDefault(int p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType integerSiteType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    private static Integer delayMinimum(int p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer delayMaximum(int p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer delayStep(int p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", integerSiteType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String onlyWhenOpenName() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934616L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Boolean onlyWhenOpenDefault(boolean p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", booleanSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String moduleName() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934613L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String descriptionText() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934617L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String aliasText() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934618L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int upgradeItemId(Item p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", itemSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            // The (int) cast is part of the exact call type, so it must match the int return in
            // itemSiteType. Casting to Integer would not match.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType itemSiteType() {
        Class<?>[] parameters = {Item.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static String upgradeSlot1Tag() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934619L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String upgradeSlot2Tag() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934620L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String upgradeSlot3Tag() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934621L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String upgradeSlot4Tag() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934622L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int armorSlotItemId(Item p0) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", itemSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String armorSlot1Tag() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934619L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String armorSlot2Tag() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934620L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String armorSlot3Tag() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934621L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String armorSlot4Tag() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934622L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptySlot1Tag() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                // This uses the same long key as upgradeSlot1Tag and armorSlot1Tag, so all three
                // resolve through identical call sites. The same holds for slots 2, 3 and 4.
                linked = Linkage.keep(25,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934619L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptySlot2Tag() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934620L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptySlot3Tag() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934621L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptySlot4Tag() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringSiteType(), 8589934622L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int enchantmentLevel(int p0, ItemStack p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", enchantmentSiteType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType enchantmentSiteType() {
        Class<?>[] parameters = {int.class, ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    // One cell per call site: holds the linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * There are 30 cells, indices 0 to 29, one per helper in the enclosing class. A new helper
         * needs a new index and a larger array, or two helpers will share one cached result.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a cell. If two threads link the
            // same cell at once, both run the bootstrap, but both return whichever Linkage won, so
            // callers always agree on one value or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, not only the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the MethodType the caller will use with invokeExact. A bootstrap
         * result that is not a CallSite, or whose target type differs even in boxing, is rejected
         * here rather than failing later at the call.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * The bootstrap must take a Lookup first and at least two parameters. Passing the result
         * through identity on the class in arguments[2] casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a lookup failure into a LinkageError so it can be stored in a cell. A
         * LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast is erased, so no check happens at runtime. At the call sites T is
            // inferred as RuntimeException, which lets a checked throwable escape without being
            // declared.
            throw (T) thrown;
        }
    }
}
