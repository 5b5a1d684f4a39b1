package app.combat.sword;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.player.UpdateEvent;

import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;

public class AutoSword extends Module {
   private NumberSetting<Integer> delaySetting;
   private Stopwatch timer;
   public static NumberSetting<Integer> hotbarSlot = new NumberSetting<Integer>(hotbarName(), hotbarValue(0), hotbarMin(0), hotbarMax(8), hotbarIncrement(1));
   private BooleanSetting gateSetting;

   public AutoSword() {
      super(moduleName(), Category.COMBAT, new Color(153, 204, 255, 255).getRGB());
      this.delaySetting = new NumberSetting<Integer>(delayName(), delayValue(100), delayMin(1), delayMax(2000), delayIncrement(1));
      this.timer = new Stopwatch();
      this.gateSetting = new BooleanSetting(gateName(), gateValue(false));
      this.setDescription(descriptionText());
      this.setTag(tagText());
   }

   @Handler
   public void onUpdate(final UpdateEvent event) {
      if (event.isPre() || !this.timer.hasElapsed(this.delaySetting.getValue().intValue())) {
         return;
      }
      if (this.mc().currentScreen != null && !(this.mc().currentScreen instanceof GuiInventory)) {
         return;
      }
      if (this.mc().currentScreen instanceof GuiInventory || !this.gateSetting.isEnabled()) {
         int betterSword = -1;
         float betterSwordLevel = 0.0f;
         for (int index = 9; index < 45; ++index) {
            if (this.mc().thePlayer.inventoryContainer.getSlot(index).getHasStack()) {
               final ItemStack is = this.mc().thePlayer.inventoryContainer.getSlot(index).getStack();
               if (is.getItem() instanceof ItemSword) {
                  final float level = getSwordDamage(is);
                  if (level >= betterSwordLevel) {
                     betterSwordLevel = level;
                     betterSword = index;
                  }
               }
            }
         }
         final ItemStack is = this.mc().thePlayer.inventoryContainer.getSlot(36 + hotbarSlot.getValue()).getStack();
         if (betterSword != -1 || is == null || (is.getItem() instanceof ItemSword && betterSwordLevel > getSwordDamage(is))) {
            // Sentinel below any real sword damage when the hotbar slot holds no sword
            float damage = -83474.0f;
            if (is != null && is.getItem() != null && is.getItem() instanceof ItemSword) {
               damage = getSwordDamage(is);
            }
            if (betterSword != 36 + hotbarSlot.getValue() && betterSword != -1 && betterSwordLevel > damage) {
               // Mode 2 click swaps the inventory slot with the chosen hotbar slot
               this.mc().playerController.windowClick(this.mc().thePlayer.inventoryContainer.windowId, betterSword, (int)hotbarSlot.getValue(), 2, this.mc().thePlayer);
               this.timer.restart();
            }
         }
      }
   }

   private float getSwordDamage(final ItemStack itemStack) {
      return ((ItemSword)itemStack.getItem()).getDamageVsEntity() + sharpnessLevel(Enchantment.sharpness.effectId, itemStack) * 1.25f + fireAspectLevel(Enchantment.fireAspect.effectId, itemStack) * 0.01f;
   }

   private static String hotbarName() {
      CallSiteCell state = CallSiteCell.cells.get(0);
      if (state == null) {
         try {
            state = CallSiteCell.keep(0, CallSiteCell.site(AutoSword.dispatcherHandle(), MethodHandles.lookup(),
                    "get", AutoSword.stringGetterType(), 8589934639L), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(0, null, failure);
         }
      }
      String result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((String) ((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static MethodHandle dispatcherHandle() {
      CallSiteCell state = CallSiteCell.cells.get(1);
      if (state == null) {
         MethodType type = AutoSword.dispatcherType();
         try {
            state = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", type), null);
         }
         catch (ReflectiveOperationException failure) {
            state = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(1, null, failure);
         }
      }
      return (MethodHandle) state.get();
   }

   private static MethodType dispatcherType() {
      Class[] arguments = { MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE };
      {
         MethodType type = MethodType.methodType(CallSite.class, arguments);
         return type;
      }
   }

   private static MethodType stringGetterType() {
      Class[] arguments = {};
      {
         MethodType type = MethodType.methodType(String.class, arguments);
         return type;
      }
   }

   private static Integer hotbarValue(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(2);
      if (state == null) {
         try {
            state = CallSiteCell.keep(2, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(2, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static MethodHandle altDispatcherHandle() {
      CallSiteCell state = CallSiteCell.cells.get(3);
      if (state == null) {
         try {
            state = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altDispatcherType()), null);
         }
         catch (ReflectiveOperationException failure) {
            state = CallSiteCell.keep(3, null, CallSiteCell.failure(failure));
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(3, null, failure);
         }
      }
      return (MethodHandle) state.get();
   }

   private static MethodType altDispatcherType() {
      Class[] arguments = { MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE };
      {
         MethodType type = MethodType.methodType(CallSite.class, arguments);
         return type;
      }
   }

   private static MethodType intCallType() {
      Class[] arguments = { Integer.TYPE };
      {
         MethodType type = MethodType.methodType(Integer.class, arguments);
         return type;
      }
   }

   private static Integer hotbarMin(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(4);
      if (state == null) {
         try {
            state = CallSiteCell.keep(4, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(4, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Integer hotbarMax(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(5);
      if (state == null) {
         try {
            state = CallSiteCell.keep(5, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(5, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Integer hotbarIncrement(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(6);
      if (state == null) {
         try {
            state = CallSiteCell.keep(6, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(6, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static String delayName() {
      CallSiteCell state = CallSiteCell.cells.get(7);
      if (state == null) {
         try {
            state = CallSiteCell.keep(7, CallSiteCell.site(AutoSword.dispatcherHandle(), MethodHandles.lookup(), "get", AutoSword.stringGetterType(), 8589934607L), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(7, null, failure);
         }
      }
      String result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((String) ((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Integer delayValue(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(8);
      if (state == null) {
         try {
            state = CallSiteCell.keep(8, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(8, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Integer delayMin(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(9);
      if (state == null) {
         try {
            state = CallSiteCell.keep(9, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(9, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Integer delayMax(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(10);
      if (state == null) {
         try {
            state = CallSiteCell.keep(10, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(10, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Integer delayIncrement(final int value) {
      CallSiteCell state = CallSiteCell.cells.get(11);
      if (state == null) {
         try {
            state = CallSiteCell.keep(11, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.intCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(11, null, failure);
         }
      }
      Integer result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Integer) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static String gateName() {
      CallSiteCell state = CallSiteCell.cells.get(12);
      if (state == null) {
         try {
            state = CallSiteCell.keep(12, CallSiteCell.site(AutoSword.dispatcherHandle(), MethodHandles.lookup(), "get", AutoSword.stringGetterType(), 8589934616L), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(12, null, failure);
         }
      }
      String result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((String) ((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static Boolean gateValue(final boolean value) {
      CallSiteCell state = CallSiteCell.cells.get(13);
      if (state == null) {
         try {
            state = CallSiteCell.keep(13, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.booleanCallType(), 1L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(13, null, failure);
         }
      }
      Boolean result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Boolean) ((MethodHandle) callSite.getTarget()).invokeExact(value));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static MethodType booleanCallType() {
      Class[] arguments = { Boolean.TYPE };
      {
         MethodType type = MethodType.methodType(Boolean.class, arguments);
         return type;
      }
   }

   private static String moduleName() {
      CallSiteCell state = CallSiteCell.cells.get(14);
      if (state == null) {
         try {
            state = CallSiteCell.keep(14, CallSiteCell.site(AutoSword.dispatcherHandle(), MethodHandles.lookup(), "get", AutoSword.stringGetterType(), 8589934636L), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(14, null, failure);
         }
      }
      String result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((String) ((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static String descriptionText() {
      CallSiteCell state = CallSiteCell.cells.get(15);
      if (state == null) {
         try {
            state = CallSiteCell.keep(15, CallSiteCell.site(AutoSword.dispatcherHandle(), MethodHandles.lookup(), "get", AutoSword.stringGetterType(), 8589934637L), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(15, null, failure);
         }
      }
      String result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((String) ((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static String tagText() {
      CallSiteCell state = CallSiteCell.cells.get(16);
      if (state == null) {
         try {
            state = CallSiteCell.keep(16, CallSiteCell.site(AutoSword.dispatcherHandle(), MethodHandles.lookup(), "get", AutoSword.stringGetterType(), 8589934638L), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(16, null, failure);
         }
      }
      String result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((String) ((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static int sharpnessLevel(final int enchID, final ItemStack stack) {
      CallSiteCell state = CallSiteCell.cells.get(17);
      if (state == null) {
         try {
            state = CallSiteCell.keep(17, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.enchantCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(17, null, failure);
         }
      }
      int result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((int) ((MethodHandle) callSite.getTarget()).invokeExact(enchID, stack));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static MethodType enchantCallType() {
      Class[] arguments = { Integer.TYPE, ItemStack.class };
      {
         MethodType type = MethodType.methodType(Integer.TYPE, arguments);
         return type;
      }
   }

   private static int fireAspectLevel(final int enchID, final ItemStack stack) {
      CallSiteCell state = CallSiteCell.cells.get(18);
      if (state == null) {
         try {
            state = CallSiteCell.keep(18, CallSiteCell.site(AutoSword.altDispatcherHandle(), MethodHandles.lookup(), "call", AutoSword.enchantCallType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(18, null, failure);
         }
      }
      int result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((int) ((MethodHandle) callSite.getTarget()).invokeExact(enchID, stack));
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   // Caches each linked call site, or the linkage error, per cell
   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(19);
      final Object value;
      final LinkageError error;

      CallSiteCell(final Object object, final LinkageError throwable) {
         this.value = object;
         this.error = throwable;
      }

      static CallSiteCell keep(final int n, final Object object, final LinkageError throwable) {
         CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(object, throwable));
         return CallSiteCell.cells.get(n);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      @SuppressWarnings("all")
      static Object site(final MethodHandle handle, final Object... arguments) {
         try {
            final Object object = handle.invokeWithArguments(arguments);
            if (!(object instanceof CallSite)) {
               throw new ClassCastException();
            }
            final CallSite callSite = (CallSite)object;
            if (!callSite.getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return object;
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable throwable) {
            throw new java.lang.BootstrapMethodError(throwable);
         }
      }

      static Object constant(final MethodHandle handle, final Object... arguments) {
         try {
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)arguments[2]).invoke(handle.invokeWithArguments(arguments));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(final ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         }
         LinkageError r = new IncompatibleClassChangeError(exception.getMessage());
         if (exception instanceof IllegalAccessException) {
            r = new IllegalAccessError(exception.getMessage());
         }
         if (exception instanceof NoSuchMethodException) {
            r = new NoSuchMethodError(exception.getMessage());
         }
         if (exception instanceof NoSuchFieldException) {
            r = new NoSuchFieldError(exception.getMessage());
         }
         r.initCause((exception.getCause() == null) ? exception : exception.getCause());
         return r;
      }

      static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
