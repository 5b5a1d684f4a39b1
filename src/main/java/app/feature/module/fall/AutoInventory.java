package app.feature.module.fall;

import client.module.Module;
import app.aim.Stopwatch;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.NumberSetting;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemEgg;
import net.minecraft.item.ItemGlassBottle;
import net.minecraft.item.ItemPickaxe;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;

public class AutoInventory extends Module {
    private NumberSetting<Integer> delay = new NumberSetting<>(delayLabel(), defaultDelay(150), minimumDelay(50), maximumDelay(300), delayStep(10));
    private BooleanSetting closeAfter = new BooleanSetting(closeAfterLabel(), closeAfterDefault(true));
    private BooleanSetting inventoryOnly = new BooleanSetting(inventoryOnlyLabel(), inventoryOnlyDefault(false));
    private BooleanSetting keepTools = new BooleanSetting(keepToolsLabel(), keepToolsDefault(true));


    private Stopwatch timer = new Stopwatch();




    public AutoInventory() {
        super(moduleName(), Category.PLAYER, new Color(255, 0, 255, 255).getRGB());
        setDescription(moduleDescription());
    }


    @Handler
    public void onUpdate(UpdateEvent event) {
        if (event.isPre()) {
            if (!(mc().currentScreen instanceof GuiInventory) && inventoryOnly.isEnabled()) return;
            final int delay = floatToInt(pickInRange(1, 75) / 50) * 50;

            if (mc().thePlayer != null && (mc().currentScreen == null || mc().currentScreen instanceof GuiInventory)) {

                if (timer.checkAndRestart(this.delay.getValue().intValue() + delay)) {



                    for (int i = 9; i < 45; i++) {
                        if (mc().thePlayer.inventoryContainer.getSlot(i).getHasStack()) {
                            ItemStack stack = mc().thePlayer.inventoryContainer.getSlot(i).getStack();

                            if (isJunk(stack) && stack != mc().thePlayer.getCurrentEquippedItem()) {
                                mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, i, 0, 0, mc().thePlayer);
                                // slot -999 drops the held stack outside the window
                                mc().playerController.windowClick(mc().thePlayer.inventoryContainer.windowId, -999, 0, 0, mc().thePlayer);
                                timer.restart();
                                break;
                            }
                        }
                    }
                    if (!hasJunkInInventory() && closeAfter.isEnabled())
                           toggle();
                }
            }
        }
    }

    private boolean hasJunkInInventory() {
        for (int i = 9; i < 45; i++) {
            if (mc().thePlayer.inventoryContainer.getSlot(i).getHasStack()) {
                ItemStack stack = mc().thePlayer.inventoryContainer.getSlot(i).getStack();
                if (isJunk(stack) && stack != mc().thePlayer.getCurrentEquippedItem())
                    return true;
            }
        }

        return false;
    }

    private ItemStack getBestSword() {
        ItemStack best = null;
        float bestDamage = 0.0F;
        for (int i = 9; i < 45; i++) {
            if (mc().thePlayer.inventoryContainer.getSlot(i).getHasStack()) {
                ItemStack itemStack = mc().thePlayer.inventoryContainer.getSlot(i).getStack();
                if (itemStack.getItem() instanceof ItemSword) {
                    float damage = getSwordDamage(itemStack);

                    if (damage > bestDamage) {
                        bestDamage = damage;
                        best = itemStack;
                    }
                }
            }
        }
        return best;
    }

    private boolean isJunk(ItemStack stack) {
        return stack != null && (stack.getItem().getUnlocalizedName().contains(junkName1()) || stack.getItem().getUnlocalizedName().contains(junkName2())
                || stack.getItem() instanceof ItemEgg ||
                stack.getItem().getUnlocalizedName().contains(junkName3()) ||
                stack.getItem().getUnlocalizedName().contains(junkName4()) ||
                stack.getItem().getUnlocalizedName().contains(junkName5()) ||
                stack.getItem().getUnlocalizedName().contains(junkName6()) ||
                stack.getItem().getUnlocalizedName().contains(junkName7()) ||
                (stack.getItem().getUnlocalizedName().equalsIgnoreCase(exactJunkName()) && !stack.getDisplayName().toLowerCase().contains(keptDisplayNamePart())) ||
                stack.getItem().getUnlocalizedName().contains(junkName8()) || stack.getItem().getUnlocalizedName().contains(junkName9()) ||
                stack.getItem().getUnlocalizedName().contains(junkName10()) ||
                stack.getItem().getUnlocalizedName().contains(junkName11()) ||
                stack.getItem().getUnlocalizedName().contains(junkName12()) ||
                stack.getItem().getUnlocalizedName().contains(junkName13()) ||
                stack.getItem().getUnlocalizedName().contains(junkName14()) ||
                stack.getItem().getUnlocalizedName().contains(junkName15()) ||
                stack.getItem().getUnlocalizedName().contains(junkName16()) ||
                stack.getItem().getUnlocalizedName().contains(junkName17()) ||
                stack.getItem().getUnlocalizedName().contains(junkName18()) ||
                stack.getItem().getUnlocalizedName().contains(junkName19()) ||
                stack.getItem().getUnlocalizedName().contains(junkName20()) ||
                stack.getItem().getUnlocalizedName().contains(junkName21()) ||
                stack.getItem().getUnlocalizedName().contains(junkName22()) ||
                stack.getItem().getUnlocalizedName().contains(junkName23()) ||
                stack.getItem().getUnlocalizedName().contains(junkName24()) ||
                stack.getItem().getUnlocalizedName().contains(junkName25()) ||
                stack.getItem().getUnlocalizedName().contains(junkName26()) ||
                stack.getItem().getUnlocalizedName().contains(junkName27()) ||
                (!keepTools.isEnabled() && stack.getItem() instanceof ItemPickaxe) ||
                stack.getItem() instanceof ItemGlassBottle ||
                (!keepTools.isEnabled() && stack.getItem() instanceof ItemTool) ||
                (stack.getItem() instanceof ItemArmor && !getBestArmor().contains(stack)) ||
                (stack.getItem() instanceof ItemSword && stack != getBestSword()) ||
                stack.getItem().getUnlocalizedName().contains(junkName28()) ||
                (stack.getItem().getUnlocalizedName().contains(potionNamePart()) && isUselessPotion(stack)) ||
                stack.getItem() instanceof ItemBow || stack.getItem().getUnlocalizedName().contains(junkName29()));
    }

    private List<ItemStack> getBestArmor() {
        List<ItemStack> armors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ItemStack bestArmorInSlot = null;
            for (ItemStack stack : mc().thePlayer.inventory.armorInventory)
                if (stack != null)
                    if (stack.getItem() instanceof ItemArmor)
                        if (((ItemArmor) stack.getItem()).armorType == i)
                            bestArmorInSlot = stack;

            double score = bestArmorInSlot == null ? -1.0D : getArmorScore(bestArmorInSlot);

            ItemStack betterStack = getBestArmorOfType(i);
            if (betterStack != null && getArmorScore(betterStack) <= score)
                betterStack = bestArmorInSlot;
            if (betterStack != null) armors.add(betterStack);
        }
        return armors;
    }

    private ItemStack getBestArmorOfType(int type) {
        ItemStack stack = null;
        double currentProt = 0.0D;
        for (int i = 0; i < 36; i++) {
            ItemStack itemStack = mc().thePlayer.inventory.mainInventory[i];
            if (itemStack != null) {
                double score = getArmorScore(itemStack);
                if (score == -1.0D || ((ItemArmor) itemStack.getItem()).armorType != type || score < currentProt)
                    continue;
                currentProt = score;
                stack = itemStack;
            }
        }
        return stack;
    }

    private double getArmorScore(ItemStack stack) {
        if (!(stack.getItem() instanceof ItemArmor)) return -1.0D;
        float reductionAmount = ((ItemArmor) stack.getItem()).damageReduceAmount;
        Map<Integer, Integer> enchantments = enchantmentsOf(stack);
        if (enchantments.containsKey(protectionKey(Enchantment.protection.effectId)))
            reductionAmount += ((Enchantment.protection.calcModifierDamage(((Integer) enchantments.get(protectionLookupKey(Enchantment.protection.effectId))).intValue(), DamageSource.generic)));
        return reductionAmount;
    }

    private boolean isUselessPotion(ItemStack itemStack) {
        if (itemStack != null && itemStack.getItem() instanceof ItemPotion) {
            final ItemPotion potion = (ItemPotion) itemStack.getItem();
            if (isSplashDamage(itemStack.getItemDamage()))
                for (PotionEffect effect : potion.getEffects(itemStack)) {
                    if (effect.getPotionID() == Potion.poison.getId() || effect.getPotionID() == Potion.harm.getId() || effect.getPotionID() == Potion.moveSlowdown.getId() || effect.getPotionID() == Potion.weakness.getId())
                        return true;
                }
        }

        return false;
    }

    private float getSwordDamage(ItemStack itemStack) {
        return ((ItemSword) itemStack.getItem()).getDamageVsEntity() + ((sharpnessLevel(Enchantment.sharpness.effectId, itemStack)) * 1.25F) + ((fireAspectLevel(Enchantment.fireAspect.effectId, itemStack) * 0.01F));
    }
// Each helper below links its call site once and then invokes it.
private static String delayLabel() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(0);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            0,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934607L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(0, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodHandle stringBootstrap() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(1);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()), null
         );
      } catch (ReflectiveOperationException error) {
         linked = AutoInventory.CallSiteLinkage.keep(1, null, AutoInventory.CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(1, null, error);
      }
   }

   return (MethodHandle)linked.get();
}

private static MethodType stringBootstrapType() {
   Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
   return MethodType.methodType(CallSite.class, parameters);
}

private static MethodType stringType() {
   Class[] parameters = new Class[0];
   return MethodType.methodType(String.class, parameters);
}

private static Integer defaultDelay(int value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(2);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            2,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", intToIntegerType(), 0L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(2, null, error);
      }
   }

   try {
      return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodHandle callBootstrap() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(3);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null
         );
      } catch (ReflectiveOperationException error) {
         linked = AutoInventory.CallSiteLinkage.keep(3, null, AutoInventory.CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(3, null, error);
      }
   }

   return (MethodHandle)linked.get();
}

private static MethodType callBootstrapType() {
   Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
   return MethodType.methodType(CallSite.class, parameters);
}

private static MethodType intToIntegerType() {
   Class[] parameters = new Class[]{int.class};
   return MethodType.methodType(Integer.class, parameters);
}

private static Integer minimumDelay(int value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(4);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            4,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", intToIntegerType(), 0L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(4, null, error);
      }
   }

   try {
      return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Integer maximumDelay(int value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(5);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            5,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", intToIntegerType(), 0L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(5, null, error);
      }
   }

   try {
      return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Integer delayStep(int value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(6);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            6,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", intToIntegerType(), 0L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(6, null, error);
      }
   }

   try {
      return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String closeAfterLabel() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(7);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            7,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967321L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(7, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Boolean closeAfterDefault(boolean value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(8);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            8,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", booleanToBooleanType(), 1L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(8, null, error);
      }
   }

   try {
      return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType booleanToBooleanType() {
   Class[] parameters = new Class[]{boolean.class};
   return MethodType.methodType(Boolean.class, parameters);
}

private static String inventoryOnlyLabel() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(9);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            9,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 8589934616L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(9, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Boolean inventoryOnlyDefault(boolean value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(10);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            10,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", booleanToBooleanType(), 1L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(10, null, error);
      }
   }

   try {
      return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String keepToolsLabel() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(11);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            11,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836485L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(11, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Boolean keepToolsDefault(boolean value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(12);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            12,
            AutoInventory.CallSiteLinkage.site(
               callBootstrap(), MethodHandles.lookup(), "call", booleanToBooleanType(), 1L, 1
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(12, null, error);
      }
   }

   try {
      return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String moduleName() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(13);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            13,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836484L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(13, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String moduleDescription() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(14);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            14,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836486L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(14, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static int floatToInt(float value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(15);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            15, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatToIntType(), 1L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(15, null, error);
      }
   }

   try {
      return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType floatToIntType() {
   Class[] parameters = new Class[]{float.class};
   return MethodType.methodType(int.class, parameters);
}

private static int pickInRange(int low, int high) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(16);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            16, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", intPairToIntType(), 0L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(16, null, error);
      }
   }

   try {
      return (int)((CallSite)linked.get()).getTarget().invokeExact(low, high);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType intPairToIntType() {
   Class[] parameters = new Class[]{int.class, int.class};
   return MethodType.methodType(int.class, parameters);
}

private static String junkName1() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(17);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            17,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836487L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(17, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName2() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(18);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            18,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836488L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(18, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName3() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(19);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            19,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836489L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(19, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName4() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(20);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            20,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836490L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(20, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName5() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(21);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            21,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836491L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(21, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName6() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(22);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            22,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836492L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(22, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName7() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(23);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            23,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836493L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(23, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String exactJunkName() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(24);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            24,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836494L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(24, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String keptDisplayNamePart() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(25);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            25,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836495L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(25, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName8() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(26);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            26,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836496L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(26, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName9() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(27);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            27,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836497L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(27, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName10() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(28);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            28,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836498L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(28, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName11() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(29);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            29,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836499L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(29, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName12() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(30);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            30,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836500L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(30, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName13() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(31);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            31,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836501L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(31, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName14() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(32);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            32,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836502L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(32, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName15() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(33);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            33,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836503L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(33, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName16() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(34);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            34,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836504L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(34, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName17() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(35);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            35,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836505L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(35, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName18() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(36);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            36,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836506L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(36, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName19() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(37);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            37,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836507L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(37, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName20() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(38);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            38,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836508L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(38, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName21() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(39);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            39,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 17179869211L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(39, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName22() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(40);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            40,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836509L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(40, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName23() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(41);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            41,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836510L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(41, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName24() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(42);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            42,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836511L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(42, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName25() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(43);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            43,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836512L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(43, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName26() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(44);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            44,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836513L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(44, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName27() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(45);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            45,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836514L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(45, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName28() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(46);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            46,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836515L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(46, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String potionNamePart() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(47);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            47,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836516L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(47, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static String junkName29() {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(48);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            48,
            AutoInventory.CallSiteLinkage.site(
               stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 21474836517L
            ),
            null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(48, null, error);
      }
   }

   try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact();
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Map enchantmentsOf(ItemStack stack) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(49);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            49, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", stackToMapType(), 0L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(49, null, error);
      }
   }

   try {
      return (Map)((CallSite)linked.get()).getTarget().invokeExact(stack);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType stackToMapType() {
   Class[] parameters = new Class[]{ItemStack.class};
   return MethodType.methodType(Map.class, parameters);
}

private static Integer protectionKey(int value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(50);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            50, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(50, null, error);
      }
   }

   try {
      return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static Integer protectionLookupKey(int value) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(51);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            51, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", intToIntegerType(), 1L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(51, null, error);
      }
   }

   try {
      return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static boolean isSplashDamage(int damage) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(52);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            52, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", intToBooleanType(), 0L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(52, null, error);
      }
   }

   try {
      return (boolean)((CallSite)linked.get()).getTarget().invokeExact(damage);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType intToBooleanType() {
   Class[] parameters = new Class[]{int.class};
   return MethodType.methodType(boolean.class, parameters);
}

private static int sharpnessLevel(int enchantmentId, ItemStack stack) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(53);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            53, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", intAndStackToIntType(), 0L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(53, null, error);
      }
   }

   try {
      return (int)((CallSite)linked.get()).getTarget().invokeExact(enchantmentId, stack);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

private static MethodType intAndStackToIntType() {
   Class[] parameters = new Class[]{int.class, ItemStack.class};
   return MethodType.methodType(int.class, parameters);
}

private static int fireAspectLevel(int enchantmentId, ItemStack stack) {
   CallSiteLinkage linked = AutoInventory.CallSiteLinkage.cells.get(54);
   if (linked == null) {
      try {
         linked = AutoInventory.CallSiteLinkage.keep(
            54, AutoInventory.CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "call", intAndStackToIntType(), 0L, 1), null
         );
      } catch (LinkageError error) {
         linked = AutoInventory.CallSiteLinkage.keep(54, null, error);
      }
   }

   try {
      return (int)((CallSite)linked.get()).getTarget().invokeExact(enchantmentId, stack);
   } catch (Throwable thrown) {
      throw AutoInventory.CallSiteLinkage.pass(thrown);
   }
}

// Holds each linked call site, or the error its linking raised, once per cell.
private static final class CallSiteLinkage {
   static final AtomicReferenceArray<AutoInventory.CallSiteLinkage> cells = new AtomicReferenceArray<>(55);
   final Object value;
   final LinkageError error;

   CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   static AutoInventory.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new AutoInventory.CallSiteLinkage(value, error));
      return cells.get(cell);
   }

   Object get() {
      if (this.error != null) {
         throw this.error;
      } else {
         return this.value;
      }
   }

   static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
         Object made = bootstrap.invokeWithArguments(arguments);
         if (!(made instanceof CallSite)) {
            throw new ClassCastException();
         } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
         } else {
            return made;
         }
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
         if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } else {
            throw new BootstrapMethodError();
         }
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
         return (LinkageError)thrown.getCause();
      } else {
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

         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }
   }

   static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
}
