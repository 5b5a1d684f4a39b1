/*
 * Lets the user pick a colour for a ColorSetting from a strip of one-pixel hue columns, moving the
 * selected column with the keyboard. The constructor turns the stored colour into hue, saturation
 * and brightness and starts the selection at the matching column. render draws the strip, writes
 * the selected column's colour back to the setting, then draws an outline and the label. onKey
 * toggles the panel and moves the selection or changes saturation and brightness. The colour,
 * timing, drawing, boxing and key helpers each reach their work through a call site linked on
 * first use via AltDispatcher.bootstrap and cached in one of the 19 slots of CallSiteCell.cells.
 */
package app.enummap;

import app.render.skeleton.ColorMode;
import app.bootstrap.alt.AltDispatcher;
import app.bootstrap.linkage.EnumOrdinalMap;
import app.bootstrap.linkage.ModuleComponent;
import app.module.setting.impl.ColorSetting;
import app.ui.selector.item.SelectorItem;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

public class ColorPickerElement extends SelectorItem {
   /**
    * Read once in the constructor and written back by render whenever the selected column's colour
    * differs from its value.
    */
   private ColorSetting setting;
   /**
    * Its selected setting is compared by reference with getSetting() to decide whether keys,
    * outline and write-back apply, and getParent().getPanel() leads to the panel whose visibility
    * gates them.
    */
   private ModuleComponent parent;
   /**
    * Column offset from getX() whose hue is the chosen colour; the arrow keys move it in whole
    * steps and keep it within 0 to getWidth().
    */
   private float selectedIndex;
   /**
    * Shared by every column, changed in 0.01 steps by onKey and kept within 0 to 1, like
    * brightness below.
    */
   private float saturation;
   private float brightness;

   public ColorPickerElement(ModuleComponent parent, ColorSetting setting, float x, float y, float width, float height) {
      super(setting.getName(), x, y, width, height);
      this.setting = setting;
      this.parent = parent;
      float[] hsb = new float[3];
      // Hue, saturation and brightness are taken from the stored colour. The hue picks the
      // starting column, so selectedIndex matches the colour the setting holds.
      Color color = new Color(setting.getValue());
      // The returned array is read as hue at index 0, saturation at 1 and brightness at 2.
      float[] values = rgbToHsb(color.getRed(), color.getGreen(), color.getBlue(), hsb);
      // With width 120 and hue 0.5 the selection starts at column 60; floor keeps it whole so
      // render's equality test against its loop counter can match.
      this.selectedIndex = (float)Math.floor(values[0] * this.getWidth());
      this.saturation = values[1];
      this.brightness = values[2];
   }

   @Override
   public void render(ScaledResolution sr) {
      super.render(sr);
      // Stays 0 if the mapped value matches no case below.
      int color = 0;
      // The switch is on the value ordinalMap holds at the mode's ordinal, so the case numbers are
      // those mapped values, not the ordinals.
      switch(EnumOrdinalMap.ordinalMap[element.colorMode.getValue().ordinal()]) {
      case 1:
         // Case 1 asks hsbToColor for hue 0, saturation 0 and brightness 1.
         color = hsbToColor(0.0F, 0.0F, 1.0F).getRGB();
         break;
      case 2:
         // Cases 2 to 5 each use their own linked helper with a duration, offset 0 and a
         // saturation; the int result is taken directly as the colour.
         color = hueRgbSoft(6000, 0, 0.55F);
         break;
      case 3:
         color = hueRgbVivid(6000, 0, 0.85F);
         break;
      case 4:
         color = hueRgbFast(3000, 0, 0.9F);
         break;
      case 5:
         color = hueRgbRapid(2000, 0, 0.4F);
         break;
      case 6:
         // Cases 6 to 8 blend two fixed colours: the time value is divided by 10, passed to the
         // paired wave helper, and the result divided by 100.0, so a wave result of 25 gives a
         // blend factor of 0.25.
         color = element.blend(new Color(255, 60, 234), new Color(27, 179, 255), (double)wavePinkBlue(timePinkBlue() / 10L) / 100.0).getRGB();
         break;
      case 7:
         color = element.blend(new Color(255, 129, 202), new Color(255, 15, 0), (double)wavePinkRed(timePinkRed() / 10L) / 100.0).getRGB();
         break;
      case 8:
         color = element.blend(new Color(128, 171, 255), new Color(160, 72, 255), (double)waveBluePurple(timeBluePurple() / 10L) / 100.0).getRGB();
         break;
      case 9:
      // Cases 9, 10 and 11 share this branch and take the colour held in element.colorSetting.
      case 10:
      case 11:
         color = element.colorSetting.getValue().intValue();
         break;
      case 12:
         color = element.cycleColor(0, 100);
      }

      // One-pixel hue columns across the element's width; the selected column is drawn white.
      for(float i = 0.0F; i < this.getWidth(); ++i) {
         float x = this.getX() + i;
         // Hue is i / width, running from 0 up to just under 1; with width 100, column 25 gets hue
         // 0.25, while saturation and brightness are the same for every column.
         int rgb = hsbToColorAt(i / this.getWidth(), this.saturation, this.brightness).getRGB();
         // new Color(-1) has every bit set, opaque white, marking the selected column; the setting
         // still receives rgb, the column's hue colour, not white.
         drawBar((double)x, (double)this.getY(), 1.0D, (double)this.getHeight(), this.selectedIndex == i ? (new Color(-1)).getRGB() : rgb);
         // Writes only while this element is selected, on the selected column, with the panel
         // shown, and only when the value differs, so an unchanged choice causes no write on later
         // frames.
         if (this.parent.getSelectedSetting() == this.getSetting() && this.selectedIndex == i && this.parent.getParent().getPanel().isVisible() && this.setting.getValue() != rgb) {
            this.setting.setValue(boxInt(rgb));
         }
      }

      if (this.parent.getSelectedSetting() == this.getSetting()) {
         // Drawn only around the selected element, in the mode colour chosen above, with line
         // width 0.5 and a fully transparent fill.
         drawOutline((double)this.getX(), (double)this.getY(), (double)this.getWidth(), (double)this.getHeight(), 0.5D, color, (new Color(0, 0, 0, 0)).getRGB());
      }

      // The label follows textCase (lower, upper or unchanged), sits at x + 5 when selected and x
      // + 2 otherwise, at y + 2.5, in white (-1); useCustomFont picks the configured font over the
      // game's font renderer.
      if (element.useCustomFont.isEnabled()) {
         element.fontSetting.getValue().drawShadowedString(element.textCase.getValue() == ColorMode.TextCase.LOWER ? this.getLabel().toLowerCase() : (element.textCase.getValue() == ColorMode.TextCase.UPPER ? this.getLabel().toUpperCase() : this.getLabel()), (double)(this.getX() + (this.parent.getSelectedSetting() == this.getSetting() ? 5 : 2)), (double)(this.getY() + 2.5F), -1);
      } else {
         element.mc().fontRendererObj.drawStringWithShadow(element.textCase.getValue() == ColorMode.TextCase.LOWER ? this.getLabel().toLowerCase() : (element.textCase.getValue() == ColorMode.TextCase.UPPER ? this.getLabel().toUpperCase() : this.getLabel()), (float)(this.getX() + (this.parent.getSelectedSetting() == this.getSetting() ? 5 : 2)), this.getY() + 2.5F, -1);
      }

   }

   @Override
   public void onKey(int key) {
      super.onKey(key);
      // Keys act only while this element is the parent's selected setting; super.onKey runs first
      // either way.
      if (this.parent.getSelectedSetting() == this.getSetting()) {
         // 28 = enter, 200 = up, 203 = left, 205 = right, 208 = down; 42 = left shift
         switch(key) {
         case 28:
            // Enter flips panel visibility; since left, right and render's write-back all need a
            // visible panel, hiding it freezes the chosen colour.
            this.parent.getParent().getPanel().setVisible(!this.parent.getParent().getPanel().isVisible());
            return;
         case 200:
            // With left shift held, up raises brightness, otherwise saturation; a step that would
            // pass 1.0 is skipped, so 0.5 becomes about 0.51 but 0.995 stays where it is.
            if (isKeyDownOnUp(42)) {
               if (this.brightness + 0.01D <= 1.0D) {
                  this.brightness = (float)((double)this.brightness + 0.01D);
               }
            } else if ((double)this.saturation + 0.01D <= 1.0D) {
               this.saturation = (float)((double)this.saturation + 0.01D);
            }

            return;
         case 203:
            if (this.parent.getParent().getPanel().isVisible()) {
               // From column 0, left wraps the selection to getWidth().
               if (this.selectedIndex - 1.0F < 0.0F) {
                  this.selectedIndex = this.getWidth();
               } else {
                  --this.selectedIndex;
               }
            }
            break;
         case 205:
            if (this.parent.getParent().getPanel().isVisible()) {
               // Right wraps to 0 only when the next step would exceed getWidth(), so the
               // selection can sit on getWidth() itself before wrapping.
               if (this.selectedIndex + 1.0F > this.getWidth()) {
                  this.selectedIndex = 0.0F;
               } else {
                  ++this.selectedIndex;
               }
            }
            break;
         case 208:
            // Down mirrors up: shift lowers brightness, otherwise saturation, skipping any step
            // that would go below 0.
            if (isKeyDownOnDown(42)) {
               if ((double)this.brightness - 0.01D >= 0.0D) {
                  this.brightness = (float)((double)this.brightness - 0.01D);
               }
            } else if ((double)this.saturation - 0.01D >= 0.0D) {
               this.saturation = (float)((double)this.saturation - 0.01D);
            }
         }
      }

   }

   /**
    * Returns the reference the parent's selected setting is compared against in render and onKey.
    */
   public ColorSetting getSetting() {
      return this.setting;
   }

   /**
    * Links slot 0 on first use with rgbToHsbType and constants 0L and 1, then invokes the target;
    * the float[] cast and the argument types must match rgbToHsbType exactly, or invokeExact
    * throws WrongMethodTypeException.
    */
   private static float[] rgbToHsb(int red, int green, int blue, float[] hsb) {
      CallSiteCell linked = CallSiteCell.cells.get(0);
      // Null means not linked yet; once a failure is stored, get() rethrows it on every later call
      // instead of relinking.
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", rgbToHsbType(), 0L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(0, (Object)null, error);
         }
      }

      try {
         return (float[])((CallSite)linked.get()).getTarget().invokeExact(red, green, blue, hsb);
      } catch (Throwable thrown) {
         // pass rethrows the Throwable unchanged, checked or not, so this method needs no throws
         // clause.
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the handle to AltDispatcher.bootstrap found with bootstrapType; every linking
    * helper calls this first, so a failed lookup fails all of them.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // failure turns the reflective exception into the matching LinkageError, so this slot
            // stores a LinkageError like every other slot.
            linked = CallSiteCell.keep(1, (Object)null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Parameters follow the argument order given to site: lookup, the name "call", the call
      // type, a long and an int, returning a CallSite.
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE});
   }

   private static MethodType rgbToHsbType() {
      return MethodType.methodType(float[].class, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, float[].class});
   }

   /**
    * Slot 2 with hsbToColorType and constant 0L; render uses it only for case 1, while the column
    * colours go through hsbToColorAt on slot 13 with the same type and constant.
    */
   private static Color hsbToColor(float hue, float saturation, float brightness) {
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", hsbToColorType(), 0L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, (Object)null, error);
         }
      }

      try {
         return (Color)((CallSite)linked.get()).getTarget().invokeExact(hue, saturation, brightness);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType hsbToColorType() {
      return MethodType.methodType(Color.class, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE});
   }

   /**
    * Slots 3 to 6 all link with hueRgbType and constant 1L, but each holds its own call site.
    */
   private static int hueRgbSoft(int duration, int offset, float saturation) {
      CallSiteCell linked = CallSiteCell.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueRgbType(), 1L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(3, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(duration, offset, saturation);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Takes an int duration, int offset and float saturation and returns int, matching all four hue
    * helpers.
    */
   private static MethodType hueRgbType() {
      return MethodType.methodType(Integer.TYPE, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE});
   }

   private static int hueRgbVivid(int duration, int offset, float saturation) {
      CallSiteCell linked = CallSiteCell.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueRgbType(), 1L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(4, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(duration, offset, saturation);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static int hueRgbFast(int duration, int offset, float saturation) {
      CallSiteCell linked = CallSiteCell.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueRgbType(), 1L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(5, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(duration, offset, saturation);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static int hueRgbRapid(int duration, int offset, float saturation) {
      CallSiteCell linked = CallSiteCell.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueRgbType(), 1L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(6, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(duration, offset, saturation);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slots 7, 9 and 11 link with longToLongType and constant 3L; render pairs each wave helper
    * with a time helper.
    */
   private static long wavePinkBlue(long time) {
      CallSiteCell linked = CallSiteCell.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", longToLongType(), 3L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(7, (Object)null, error);
         }
      }

      try {
         return (long)((CallSite)linked.get()).getTarget().invokeExact(time);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType longToLongType() {
      return MethodType.methodType(Long.TYPE, new Class[]{Long.TYPE});
   }

   /**
    * Slots 8, 10 and 12 link with emptyToLongType and constant 2L and take no arguments.
    */
   private static long timePinkBlue() {
      CallSiteCell linked = CallSiteCell.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", emptyToLongType(), 2L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(8, (Object)null, error);
         }
      }

      try {
         return (long)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType emptyToLongType() {
      return MethodType.methodType(Long.TYPE);
   }

   private static long wavePinkRed(long time) {
      CallSiteCell linked = CallSiteCell.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", longToLongType(), 3L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(9, (Object)null, error);
         }
      }

      try {
         return (long)((CallSite)linked.get()).getTarget().invokeExact(time);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static long timePinkRed() {
      CallSiteCell linked = CallSiteCell.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", emptyToLongType(), 2L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(10, (Object)null, error);
         }
      }

      try {
         return (long)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static long waveBluePurple(long time) {
      CallSiteCell linked = CallSiteCell.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", longToLongType(), 3L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(11, (Object)null, error);
         }
      }

      try {
         return (long)((CallSite)linked.get()).getTarget().invokeExact(time);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static long timeBluePurple() {
      CallSiteCell linked = CallSiteCell.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", emptyToLongType(), 2L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(12, (Object)null, error);
         }
      }

      try {
         return (long)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 13; called once per column every frame, so after the first call each use costs only the
    * slot read and invokeExact.
    */
   private static Color hsbToColorAt(float hue, float saturation, float brightness) {
      CallSiteCell linked = CallSiteCell.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", hsbToColorType(), 0L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(13, (Object)null, error);
         }
      }

      try {
         return (Color)((CallSite)linked.get()).getTarget().invokeExact(hue, saturation, brightness);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 14 with constant 4L; the void target is invoked with no cast because drawBarType returns
    * void.
    */
   private static void drawBar(double x, double y, double width, double height, int color) {
      CallSiteCell linked = CallSiteCell.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", drawBarType(), 4L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(14, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, color);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType drawBarType() {
      return MethodType.methodType(Void.TYPE, new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE});
   }

   /**
    * Slot 15 with constant 5L returns the Integer that render passes to setValue.
    */
   private static Integer boxInt(int value) {
      CallSiteCell linked = CallSiteCell.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", boxIntType(), 5L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(15, (Object)null, error);
         }
      }

      try {
         return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType boxIntType() {
      return MethodType.methodType(Integer.class, new Class[]{Integer.TYPE});
   }

   /**
    * Slot 16 with constant 6L takes seven arguments in drawOutlineType's order, lineWidth before
    * the two colours.
    */
   private static void drawOutline(double x, double y, double width, double height, double lineWidth, int outlineColor, int fillColor) {
      CallSiteCell linked = CallSiteCell.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", drawOutlineType(), 6L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(16, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, lineWidth, outlineColor, fillColor);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType drawOutlineType() {
      return MethodType.methodType(Void.TYPE, new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE, Integer.TYPE});
   }

   /**
    * Slots 17 and 18 both link intToBooleanType with constant 7L; onKey passes 42 to test left
    * shift on up and down.
    */
   private static boolean isKeyDownOnUp(int key) {
      CallSiteCell linked = CallSiteCell.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", intToBooleanType(), 7L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(17, (Object)null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType intToBooleanType() {
      return MethodType.methodType(Boolean.TYPE, new Class[]{Integer.TYPE});
   }

   private static boolean isKeyDownOnDown(int key) {
      CallSiteCell linked = CallSiteCell.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", intToBooleanType(), 7L, 1), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(18, (Object)null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   // Lazily linked call sites, cached once per slot; a linkage failure is cached and rethrown on each use.
   private static final class CallSiteCell {
      /**
       * One slot per helper, indices 0 to 18; keep only fills empty slots, so a stored cell is
       * never replaced.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(19);
      /**
       * The linked CallSite or MethodHandle; when error is non-null this is null and get() throws
       * instead.
       */
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         // compareAndSet succeeds only on an empty slot, so when two threads link the same slot
         // the first stored cell wins and both get it back from cells.get.
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are lookup, name, type, long and int, so index 2 is the expected MethodType;
       * the result is rejected unless it is a CallSite whose target type equals that exactly.
       */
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
            // Errors pass through unchanged; anything else, including the ClassCastException and
            // WrongMethodTypeException above, is wrapped in BootstrapMethodError, a LinkageError
            // the helpers catch and cache.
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
         // A LinkageError cause is returned as is; otherwise the kind of exception picks the
         // error, defaulting to IncompatibleClassChangeError.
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

            // The new error's cause is the original's cause if it has one, else the original
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // T is inferred as RuntimeException at each call, so the unchecked cast lets any
         // Throwable be thrown as is; the declared return only lets callers write throw.
         throw (T)thrown;
      }
   }
}
