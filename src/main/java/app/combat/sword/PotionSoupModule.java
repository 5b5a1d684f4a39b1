package app.combat.sword;

import client.module.Module;
import app.aim.Stopwatch;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAir;
import net.minecraft.init.Items;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemSoup;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C09PacketHeldItemChange;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class PotionSoupModule extends Module {
 private int potionSlot = -1;
    private int savedHotbarSlot = -1;
    public static boolean swapPending = false;
    private final Stopwatch refillTimer = new Stopwatch();

    private final BooleanSetting soupEnabled = new BooleanSetting(soupName(), soupDescription(), soupDefault(false));
    private final BooleanSetting potionEnabled = new BooleanSetting(potionName(), potionDescription(), potionDefault(true));
    private final BooleanSetting jumpEnabled = new BooleanSetting(jumpName(), jumpDescription(), jumpDefault(false));
    private final BooleanSetting regenEnabled = new BooleanSetting(regenName(), regenDescription(), regenDefault(true));
    private final BooleanSetting speedEnabled = new BooleanSetting(speedName(), speedDescription(), speedDefault(true));

    private final NumberSetting<Integer> healthThreshold = new NumberSetting<>(healthName(), healthDefault(10), healthMin(1), healthMax(20), healthStep(1));
    private final NumberSetting<Integer> refillDelay = new NumberSetting<>(refillDelayName(), refillDelayDefault(5), refillDelayMin(5), refillDelayMax(20), refillDelayStep(1));

    public static boolean soupSwapPending;

    public PotionSoupModule() {
        super(moduleName(), Module.Category.COMBAT, new Color(0, 255, 255).getRGB());
        this.setDescription(descriptionText());
        this.setTag(tagText());
    }

    @Override
    public void onDisable() {
        savedHotbarSlot = -1;
        swapPending = false;
    }

    @Handler
    public void onUpdate(UpdateEvent event) {
        if(hasBlockBelow() && isGroundNear()){
            int numberOfPotions = 0;
            if(potionEnabled.isEnabled()) {
                numberOfPotions = countHealPotions();
                if (regenEnabled.isEnabled()) numberOfPotions += countRegenPotions();
                if (speedEnabled.isEnabled()) numberOfPotions += countSpeedPotions();
            }

            StringBuilder builder = new StringBuilder();
            if (potionEnabled.isEnabled()) {
                builder.append(numberOfPotions);
            }
            if (potionEnabled.isEnabled() && soupEnabled.isEnabled()) {
                builder.append(separator());
            }
            if(soupEnabled.isEnabled()) {
                builder.append(countSoups());
            }
            this.setSuffix(builder.toString().isEmpty() ? null : builder.toString());

            if(soupEnabled.isEnabled()) {

                int soupSlot = findSoupSlot();
                if (event.isPre()) {
                    if (isLowHealth() && soupSlot != -1) {
                        soupSwapPending = true;
                    }
                } else if (soupSwapPending) {
                    soupSwapPending = false;
                   mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, soupSlot, 5, 2, mc().thePlayer);
                    mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(5));
                    mc().thePlayer.sendQueue.addToSendQueue(new C08PacketPlayerBlockPlacement(mc().thePlayer.inventory.getCurrentItem()));
                    mc().getNetHandler().addToSendQueue(new C07PacketPlayerDigging(C07PacketPlayerDigging.Action.DROP_ALL_ITEMS, BlockPos.ORIGIN, EnumFacing.DOWN));
                    mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(mc().thePlayer.inventory.currentItem));
                }
            }

            if(potionEnabled.isEnabled()) {

                if (numberOfPotions > 0) {
                    if (event.isPre()) {
                        selectPotion();
                        if (potionSlot == -1) {
                            swapPending = false;
                            return;
                        }
                        boolean jumping;
                        jumping = jumpEnabled.getValue() && mc().thePlayer.onGround;
                        if (mc().thePlayer.inventory.mainInventory[potionSlot] != null && mc().thePlayer.inventory.mainInventory[potionSlot].getItem() == Items.potionitem) {
                            if (jumping) {
                                mc().thePlayer.jump();
                            }
                            event.setPitch(jumping ? -90.0F : 90.0F);
                        }
                    } else {
                        if (potionSlot == -1) return;
                        if (!swapPending) return;
                        if (mc().thePlayer.inventory.mainInventory[potionSlot] == null) return;
                        int currentSlot = potionSlot;
                        if (potionSlot < 9) {
                            savedHotbarSlot = mc().thePlayer.inventory.currentItem;
                            selectHotbarSlot(potionSlot);
                            mc().getNetHandler().getNetworkManager().sendPacket(new C08PacketPlayerBlockPlacement(mc().thePlayer.getHeldItem()));
                            selectHotbarSlot(mc().thePlayer.inventory.currentItem);
                            selectHotbarSlot(savedHotbarSlot);
                        } else {
                            mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(8));
                            mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, potionSlot, 8, 2, mc().thePlayer);
                            mc().thePlayer.sendQueue.addToSendQueue(new C08PacketPlayerBlockPlacement(mc().thePlayer.inventory.mainInventory[potionSlot]));
                            mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, currentSlot, 8, 2, mc().thePlayer);
                            mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(mc().thePlayer.inventory.currentItem));
                        }

                        refillTimer.restart();
                        swapPending = false;
                    }
                } else swapPending = false;
            }
        }

    }

   private void selectPotion() {
        for (int i = 0; i < 36; i++) {
            if (mc().thePlayer == null || mc().theWorld == null) continue;
            if (mc().thePlayer.inventory.mainInventory[i] == null) continue;
            ItemStack stack = mc().thePlayer.inventory.mainInventory[i];
            Item item = stack.getItem();
            if (item instanceof ItemPotion && potionEnabled.isEnabled()) {
                ItemPotion potion = (ItemPotion) item;
                if (potion.getEffects(stack) == null)
                    continue;
                for (Object o : potion.getEffects(stack)) {
                    PotionEffect effect = (PotionEffect) o;
                    if (effect.getPotionID() == Potion.heal.id && this.isLowHealth() ||
                            refillTimer.hasElapsed(refillDelay.getValue() * 50) && effect.getPotionID() == Potion.moveSpeed.id &&
                                    speedEnabled.isEnabled() && !mc().thePlayer.isPotionActive(Potion.moveSpeed) ||
                            this.isLowHealth() && effect.getPotionID() == Potion.regeneration.id &&
                                    regenEnabled.isEnabled() && !mc().thePlayer.isPotionActive(Potion.regeneration) &&
                                    isUsableDamage(stack.getItemDamage())) {
                        potionSlot = i;
                        swapPending = true;
                    }
                }
            }
        }
    }

    private int countHealPotions() {
        int count = 0;
        for (Slot slot : mc().thePlayer.inventoryContainer.inventorySlots) {
            if (!slot.getHasStack()) continue;
            ItemStack stack = slot.getStack();
            if (!(stack.getItem() instanceof ItemPotion)) continue;
            ItemPotion item = (ItemPotion) stack.getItem();
            int damage = stack.getMetadata();
            if (!isHealPotionMeta(damage)) continue;
            boolean hasHealEffect = false;
            for (Object o : item.getEffects(stack)) {
                PotionEffect effect = (PotionEffect) o;
                if (effect.getPotionID() != Potion.heal.getId()) continue;
                hasHealEffect = true;
                break;
            }
            if (!hasHealEffect) continue;
            ++count;
        }
        return count;
    }

    private int findSoupSlot() {
        int soupPosition = -1;
        for(int index = 9; index < 45; index++){
        if(mc().thePlayer.inventoryContainer.getSlot(index).getHasStack()){
            ItemStack itemStack = mc().thePlayer.inventoryContainer.getSlot(index).getStack();
            Item item = itemStack.getItem();
            if(item instanceof ItemSoup){
                soupPosition = index;
            }
        }
        }
        return soupPosition;
    }
    private int countRegenPotions() {
        int count = 0;
        for (Slot slot : mc().thePlayer.inventoryContainer.inventorySlots) {
            if (!slot.getHasStack()) continue;
            ItemStack stack = slot.getStack();
            if (!(stack.getItem() instanceof ItemPotion)) continue;
            ItemPotion item = (ItemPotion) stack.getItem();
            int damage = stack.getMetadata();
            if (!isRegenPotionMeta(damage)) continue;
            boolean hasRegenEffect = false;
            for (Object o : item.getEffects(stack)) {
                PotionEffect effect = (PotionEffect) o;
                if (effect.getPotionID() != Potion.regeneration.getId()) continue;
                hasRegenEffect = true;
                break;
            }
            if (!hasRegenEffect) continue;
            ++count;
        }
        return count;
    }

    private int countSpeedPotions() {
        int count = 0;
        for (Slot slot : mc().thePlayer.inventoryContainer.inventorySlots) {
            if (!slot.getHasStack()) continue;
            ItemStack stack = slot.getStack();
            if (!(stack.getItem() instanceof ItemPotion)) continue;
            ItemPotion item = (ItemPotion) stack.getItem();
            int damage = stack.getMetadata();
            if (!isSpeedPotionMeta(damage)) continue;
            boolean hasSpeedEffect = false;
            for (Object o : item.getEffects(stack)) {
                PotionEffect effect = (PotionEffect) o;
                if (effect.getPotionID() != Potion.moveSpeed.getId()) continue;
                hasSpeedEffect = true;
                break;
            }
            if (!hasSpeedEffect) continue;
            ++count;
        }
        return count;
    }

    private boolean hasBlockBelow() {
        for (int i = (int)(mc().thePlayer.posY - 1); i > 0; i--) {
            BlockPos blockPos = new BlockPos(mc().thePlayer.posX, i, mc().thePlayer.posZ);
            Block block = mc().theWorld.getBlockState(blockPos).getBlock();
            if (!(block instanceof BlockAir)) return true;
        }
        return false;
    }

    private int countSoups() {
        int count = 0;
        for(int index = 9; index < 45; index++){
            if(mc().thePlayer.inventoryContainer.getSlot(index).getHasStack()){
                ItemStack itemStack = mc().thePlayer.inventoryContainer.getSlot(index).getStack();
                Item item = itemStack.getItem();
                if(item instanceof ItemSoup){
                    count++;
                }
            }
        }
        return count;
    }

   private void selectHotbarSlot(int slot) {
        mc().thePlayer.inventory.currentItem = slot;
        mc().thePlayer.sendQueue.addToSendQueue(new C09PacketHeldItemChange(slot));
    }

    private boolean isGroundNear(){
        for (double i = mc().thePlayer.posY; i > 0.0; i -= 0.001) {
            BlockPos blockPos = new BlockPos(mc().thePlayer.posX, i, mc().thePlayer.posZ);
            Block block = mc().theWorld.getBlockState(blockPos).getBlock();
            if (!(block instanceof BlockAir)) return mc().thePlayer.posY - i <= 1.5;

        }
        return false;
    }

    private boolean isLowHealth() {
        return mc().thePlayer.getHealth() <= this.healthThreshold.getValue() && refillTimer.hasElapsed(refillDelay.getValue() * 50);
    }

    private static String moduleName() {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934623L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String descriptionText() {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934634L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String tagText() {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934635L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String separator() {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 4294967406L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean isUsableDamage(int damage) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intBoolType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(damage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean isHealPotionMeta(int damage) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intBoolType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(damage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean isRegenPotionMeta(int damage) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intBoolType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(damage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean isSpeedPotionMeta(int damage) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intBoolType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(damage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Boolean soupDefault(boolean initial) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String soupName() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934624L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String soupDescription() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934625L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Boolean potionDefault(boolean initial) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String potionName() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934626L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String potionDescription() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934627L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Boolean jumpDefault(boolean initial) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String jumpName() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934628L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String jumpDescription() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934629L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Boolean regenDefault(boolean initial) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String regenName() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934630L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String regenDescription() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934631L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Boolean speedDefault(boolean initial) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String speedName() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934632L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String speedDescription() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer healthDefault(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String healthName() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934606L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer refillDelayDefault(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String refillDelayName() {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "get", noArgStringType(), 8589934607L), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer healthMin(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer healthMax(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer healthStep(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer refillDelayMin(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer refillDelayMax(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Integer refillDelayStep(int initial) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(altBootstrapHandle(), MethodHandles.lookup(), "call", intIntegerType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(initial);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType booleanBoxType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Boolean.class, parameters);
    }

    private static MethodHandle altBootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType altBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType intIntegerType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    private static MethodType intBoolType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodType noArgStringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    // Links call sites through the dispatcher bootstraps once and caches the result or the linkage error per cell.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(35);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
