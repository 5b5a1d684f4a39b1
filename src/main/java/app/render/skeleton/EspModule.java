package app.render.skeleton;

import app.client.core.Client;
import client.module.Module;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.NumberSetting;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.render.Render2DEvent;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityGolem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;

public class EspModule extends Module {
   private BooleanSetting playersSetting = new BooleanSetting(playersLabel(), playersDefault(true));
   private BooleanSetting animalsSetting = new BooleanSetting(animalsLabel(), animalsDefault(true));
   private BooleanSetting monstersSetting = new BooleanSetting(monstersLabel(), monstersDefault(false));
   private BooleanSetting invisibleSetting = new BooleanSetting(invisibleLabel(), invisibleDefault(false));
   private BooleanSetting villagersSetting = new BooleanSetting(villagersLabel(), villagersDefault(true));
   private BooleanSetting boxSetting = new BooleanSetting(boxLabel(), boxDefault(true));
   private BooleanSetting healthBarSetting = new BooleanSetting(healthBarLabel(), healthBarDefault(true));
   private BooleanSetting armorBarSetting = new BooleanSetting(armorBarLabel(), armorBarDefault(true));
   private BooleanSetting fillSetting = new BooleanSetting(fillLabel(), fillDefault(false));
   private BooleanSetting outlineSetting = new BooleanSetting(outlineLabel(), outlineDefault(false));
   private NumberSetting<Float> lineWidthSetting = new NumberSetting<>(lineWidthLabel(), lineWidthValue(1.5F), lineWidthFallback(1.5F), lineWidthMax(5.0F), lineWidthMin(0.25F));
   private ColorSetting colorSetting = new ColorSetting(colorLabel(), (new Color(240, 177, 175)).getRGB());

   public EspModule() {
      super(moduleName(), Module.Category.RENDER, (new Color(175, 240, 238)).getRGB());
   }

   @Handler
   public void onRender2D(Render2DEvent event) {
      mc().theWorld.loadedEntityList.forEach((entity) -> {
         if(entity instanceof EntityLivingBase) {
            EntityLivingBase entityLivingBase = (EntityLivingBase)entity;
            if(this.isTarget(entityLivingBase) && isValidEntity(entityLivingBase)) {
               double x = interpolateX(entity.posX, entity.lastTickPosX, event.getPartialTicks());
               double y = interpolateY(entity.posY, entity.lastTickPosY, event.getPartialTicks());
               double z = interpolateZ(entity.posZ, entity.lastTickPosZ, event.getPartialTicks());
               double width = (double)entity.width / 1.5D;
               double height = (double)entity.height + (entity.isSneaking()?-0.3D:0.2D);
               AxisAlignedBB aabb = new AxisAlignedBB(x - width, y, z - width, x + width, y + height + 0.05D, z + width);
               List vectors = asList(new Vector3d[]{new Vector3d(aabb.minX, aabb.minY, aabb.minZ), new Vector3d(aabb.minX, aabb.maxY, aabb.minZ), new Vector3d(aabb.maxX, aabb.minY, aabb.minZ), new Vector3d(aabb.maxX, aabb.maxY, aabb.minZ), new Vector3d(aabb.minX, aabb.minY, aabb.maxZ), new Vector3d(aabb.minX, aabb.maxY, aabb.maxZ), new Vector3d(aabb.maxX, aabb.minY, aabb.maxZ), new Vector3d(aabb.maxX, aabb.maxY, aabb.maxZ)});
               mc().entityRenderer.setupCameraTransform(event.getPartialTicks(), 0);
               Vector4d position = null;
               Iterator bar = vectors.iterator();

               while(bar.hasNext()) {
                  Vector3d height1 = (Vector3d)bar.next();
                  Vector3d difs = projectToScreen(height1.x - mc().getRenderManager().viewerPosX, height1.y - mc().getRenderManager().viewerPosY, height1.z - mc().getRenderManager().viewerPosZ);
                  if(difs != null && difs.z >= 0.0D && difs.z < 1.0D) {
                     if(position == null) {
                        position = new Vector4d(difs.x, difs.y, difs.z, 0.0D);
                     }

                     position.x = minX(difs.x, position.x);
                     position.y = minY(difs.y, position.y);
                     position.z = maxX(difs.x, position.z);
                     position.w = maxY(difs.y, position.w);
                  }
               }

               mc().entityRenderer.setupOverlayRendering();
               if(position != null) {
                  Color color = new Color(this.getNameColor(entityLivingBase));
                  beginOverlay();
                  float posX = (float)position.x;
                  float boxWidth = (float)position.z - posX;
                  float height2 = (float)position.y + 3.0F;
                  float boxHeight = (float)position.w - height2;
                  if(healthBarSetting.isEnabled()) {
                     drawHealthBar(posX - 3.0F - lineWidthSetting.getValue().floatValue() / 2.0F, height2 - 1.0F, 1.5F, boxHeight + 2.0F, (int)entityLivingBase.getMaxHealth() / 2, (int)entityLivingBase.getHealth() / 2, this.getHealthColor(entityLivingBase));
                  }

                  if(armorBarSetting.isEnabled() && entity instanceof EntityPlayer) {
                     double difs2 = 0.0D;
                     EntityPlayer bottomY = (EntityPlayer)entity;

                     for(int topY = 3; topY >= 0; --topY) {
                        ItemStack maxArmor = bottomY.inventory.armorInventory[topY];
                        if(maxArmor != null) {
                           difs2 += this.getArmorValue(maxArmor);
                        }
                     }

                     if(difs2 > 0.0D) {
                        drawArmorBar(posX + boxWidth + 1.5F + lineWidthSetting.getValue().floatValue() / 2.0F, height2 - 1.0F, 1.5F, boxHeight + 2.0F, 4.0F, (int)(clampArmor(difs2, 40.0D) / 10.0D), -10716417);
                     }
                  }

                  if(fillSetting.isEnabled()) {
                     drawFill(posX, height2, boxWidth, boxHeight, (new Color(color.getRed(), color.getGreen(), color.getBlue(), 120)).getRGB());
                  }

                  if(boxSetting.isEnabled()) {
                     if(outlineSetting.isEnabled()) {
                        drawOutlineOuter(posX - 1.0D - lineWidthSetting.getValue().floatValue() / 2.0F, height2 - 1.0D - lineWidthSetting.getValue().floatValue() / 2.0F, boxWidth + 2.0F + lineWidthSetting.getValue().floatValue(), boxHeight + 2.0F + lineWidthSetting.getValue().floatValue(), lineWidthSetting.getValue().floatValue(), -16777216, true, 0.5D);
                        drawOutlineInner(posX - 0.5F - lineWidthSetting.getValue().floatValue() / 2.0F, height2 - 0.5F - lineWidthSetting.getValue().floatValue() / 2.0F, boxWidth + 1.0F + lineWidthSetting.getValue().floatValue(), boxHeight + 1.0F + lineWidthSetting.getValue().floatValue(), lineWidthSetting.getValue().floatValue() - 1.0F, color.getRGB(), false, 0.0D);
                     } else {
                        drawBoxOuter(posX - lineWidthSetting.getValue().floatValue() / 2.0F, height2 - lineWidthSetting.getValue().floatValue() / 2.0F, boxWidth + lineWidthSetting.getValue().floatValue(), boxHeight + lineWidthSetting.getValue().floatValue(), lineWidthSetting.getValue().floatValue() - 1.0F, -16777216, 0);
                        drawBoxInner(posX - 0.5D - lineWidthSetting.getValue().floatValue() / 2.0F, height2 - 0.5D - lineWidthSetting.getValue().floatValue() / 2.0F, boxWidth + 1.0F + lineWidthSetting.getValue().floatValue(), boxHeight + 1.0F + lineWidthSetting.getValue().floatValue(), lineWidthSetting.getValue().floatValue() - 1.0F, color.getRGB(), 0);
                        drawBoxShadow(posX - 1.0F - lineWidthSetting.getValue().floatValue() / 2.0F, height2 - 1.0F - lineWidthSetting.getValue().floatValue() / 2.0F, boxWidth + 2.0F + lineWidthSetting.getValue().floatValue(), boxHeight + 2.0F + lineWidthSetting.getValue().floatValue(), 0.5D, -16777216, 0);
                     }
                  }

                  endOverlay();
               }
            }
         }

      });
   }

   private boolean isTarget(EntityLivingBase entity) {
      return !getBlacklist().contains(entity) && mc().thePlayer != entity && entity.getEntityId() != -1488 && this.isTypeEnabled(entity) && entity.isEntityAlive() && (!entity.isInvisible() || this.invisibleSetting.isEnabled());
   }

   private boolean isTypeEnabled(EntityLivingBase entity) {
      return this.playersSetting.isEnabled() && entity instanceof EntityPlayer || this.monstersSetting.isEnabled() && (entity instanceof EntityMob || entity instanceof EntitySlime) || this.villagersSetting.isEnabled() && (entity instanceof EntityVillager || entity instanceof EntityGolem) || this.animalsSetting.isEnabled() && entity instanceof EntityAnimal;
   }

   private int getNameColor(EntityLivingBase target) {
      if(Client.ClientInstance.getFriendManager().isFriend(target.getName())) {
         return (new Color(122, 190, 255)).getRGB();
      } else {
         return target.getName().equals(mc().thePlayer.getName())?(new Color(-6684775)).getRGB():this.colorSetting.getValue().intValue();
      }
   }

   private int getHealthColor(EntityLivingBase player) {
      float health = player.getHealth();
      float maxHealth = player.getMaxHealth();
      float hue = maxFloat(0.0F, minFloat(health, maxHealth) / maxHealth) / 3.0F;
      return hsbToRgb(hue, 1.0F, 0.8F) | 255 << 24;
   }

   private double getArmorValue(ItemStack stack) {
      if(!(stack.getItem() instanceof ItemArmor)) {
         return -1.0D;
      } else {
         float damageReduction = (float)((ItemArmor)stack.getItem()).damageReduceAmount;
         Map enchantments = getEnchantments(stack);
         if(enchantments.containsKey(protectionKey(Enchantment.protection.effectId))) {
            int level = ((Integer) enchantments.get(protectionLookupKey(Enchantment.protection.effectId))).intValue();
            damageReduction += (float)Enchantment.protection.calcModifierDamage(level, DamageSource.generic);
         }

         return (double)damageReduction;
      }
   }

   private static String playersLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(0, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 8589934646L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodHandle dispatcherBootstrap() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.store(1, null, CallSiteLinker.toError(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class, Long.TYPE};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType noArgStringType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(String.class, parameters);
   }

   private static Boolean playersDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(2, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(2, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodHandle altBootstrap() {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.store(3, null, CallSiteLinker.toError(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(3, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType callBootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType booleanBoxType() {
      Class[] parameters = new Class[]{Boolean.TYPE};
      return MethodType.methodType(Boolean.class, parameters);
   }

   private static String animalsLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(4, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 8589934648L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean animalsDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(5, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(5, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String monstersLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(6, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 8589934650L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean monstersDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(7, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(7, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String invisibleLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(8, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 8589934654L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean invisibleDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(9, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(9, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String villagersLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(10, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 8589934652L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean villagersDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(11, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(11, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String boxLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(12, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836545L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean boxDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(13, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(13, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String healthBarLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(14, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 8589934606L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean healthBarDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(15, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(15, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String armorBarLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(16, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836546L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean armorBarDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(17, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(17, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String fillLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(18, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836547L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean fillDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(19, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(19, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String outlineLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(20, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836548L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Boolean outlineDefault(boolean value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(21, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", booleanBoxType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(21, null, error);
         }
      }

      try {
         return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String lineWidthLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(22, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836549L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Float lineWidthValue(float value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(23);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(23, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(23, null, error);
         }
      }

      try {
         return (Float)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType floatBoxType() {
      Class[] parameters = new Class[]{Float.TYPE};
      return MethodType.methodType(Float.class, parameters);
   }

   private static Float lineWidthFallback(float value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(24);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(24, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(24, null, error);
         }
      }

      try {
         return (Float)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Float lineWidthMax(float value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(25);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(25, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(25, null, error);
         }
      }

      try {
         return (Float)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Float lineWidthMin(float value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(26);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(26, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", floatBoxType(), 1L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(26, null, error);
         }
      }

      try {
         return (Float)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String colorLabel() {
      CallSiteLinker linked = CallSiteLinker.cells.get(27);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(27, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836541L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String moduleName() {
      CallSiteLinker linked = CallSiteLinker.cells.get(28);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(28, CallSiteLinker.link(dispatcherBootstrap(), MethodHandles.lookup(), "get", noArgStringType(), 21474836544L), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static boolean isValidEntity(Entity entity) {
      CallSiteLinker linked = CallSiteLinker.cells.get(29);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(29, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", entityBooleanType(), 3L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(29, null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType entityBooleanType() {
      Class[] parameters = new Class[]{Entity.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   private static double interpolateX(double current, double last, double partialTicks) {
      CallSiteLinker linked = CallSiteLinker.cells.get(30);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(30, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", tripleDoubleType(), 4L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(30, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(current, last, partialTicks);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType tripleDoubleType() {
      Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE};
      return MethodType.methodType(Double.TYPE, parameters);
   }

   private static double interpolateY(double current, double last, double partialTicks) {
      CallSiteLinker linked = CallSiteLinker.cells.get(31);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(31, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", tripleDoubleType(), 4L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(31, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(current, last, partialTicks);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static double interpolateZ(double current, double last, double partialTicks) {
      CallSiteLinker linked = CallSiteLinker.cells.get(32);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(32, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", tripleDoubleType(), 4L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(32, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(current, last, partialTicks);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static List asList(Object[] elements) {
      CallSiteLinker linked = CallSiteLinker.cells.get(33);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(33, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", objectArrayListType(), 5L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(33, null, error);
         }
      }

      try {
         return (List)((CallSite)linked.get()).getTarget().invokeExact(elements);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType objectArrayListType() {
      Class[] parameters = new Class[]{Object[].class};
      return MethodType.methodType(List.class, parameters);
   }

   private static Vector3d projectToScreen(double x, double y, double z) {
      CallSiteLinker linked = CallSiteLinker.cells.get(34);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(34, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", tripleDoubleVectorType(), 6L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(34, null, error);
         }
      }

      try {
         return (Vector3d)((CallSite)linked.get()).getTarget().invokeExact(x, y, z);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType tripleDoubleVectorType() {
      Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE};
      return MethodType.methodType(Vector3d.class, parameters);
   }

   private static double minX(double first, double second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(35);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(35, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", doubleDoubleType(), 7L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(35, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType doubleDoubleType() {
      Class[] parameters = new Class[]{Double.TYPE, Double.TYPE};
      return MethodType.methodType(Double.TYPE, parameters);
   }

   private static double minY(double first, double second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(36);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(36, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", doubleDoubleType(), 7L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(36, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static double maxX(double first, double second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(37);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(37, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", doubleDoubleType(), 8L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(37, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static double maxY(double first, double second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(38);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(38, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", doubleDoubleType(), 8L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(38, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static void beginOverlay() {
      CallSiteLinker linked = CallSiteLinker.cells.get(39);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(39, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgType(), 9L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(39, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType voidNoArgType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static void drawHealthBar(float x, float y, float width, float height, float max, float value, int color) {
      CallSiteLinker linked = CallSiteLinker.cells.get(40);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(40, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", barType(), 10L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(40, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, max, value, color);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType barType() {
      Class[] parameters = new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static void drawArmorBar(float x, float y, float width, float height, float max, float value, int color) {
      CallSiteLinker linked = CallSiteLinker.cells.get(41);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(41, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", barType(), 10L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(41, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, max, value, color);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static double clampArmor(double first, double second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(42);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(42, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", doubleDoubleType(), 7L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(42, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static void drawFill(double x, double y, double width, double height, int color) {
      CallSiteLinker linked = CallSiteLinker.cells.get(43);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(43, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", drawFillType(), 11L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(43, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, color);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType drawFillType() {
      Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static void drawOutlineOuter(double x, double y, double width, double height, double lineWidth, int color, boolean flag, double extra) {
      CallSiteLinker linked = CallSiteLinker.cells.get(44);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(44, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", outlineType(), 12L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(44, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, lineWidth, color, flag, extra);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType outlineType() {
      Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE, Boolean.TYPE, Double.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static void drawOutlineInner(double x, double y, double width, double height, double lineWidth, int color, boolean flag, double extra) {
      CallSiteLinker linked = CallSiteLinker.cells.get(45);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(45, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", outlineType(), 12L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(45, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, lineWidth, color, flag, extra);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static void drawBoxOuter(double x, double y, double width, double height, double lineWidth, int color, int mode) {
      CallSiteLinker linked = CallSiteLinker.cells.get(46);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(46, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", boxType(), 13L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(46, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, lineWidth, color, mode);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType boxType() {
      Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE, Integer.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static void drawBoxInner(double x, double y, double width, double height, double lineWidth, int color, int mode) {
      CallSiteLinker linked = CallSiteLinker.cells.get(47);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(47, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", boxType(), 13L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(47, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, lineWidth, color, mode);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static void drawBoxShadow(double x, double y, double width, double height, double lineWidth, int color, int mode) {
      CallSiteLinker linked = CallSiteLinker.cells.get(48);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(48, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", boxType(), 13L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(48, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(x, y, width, height, lineWidth, color, mode);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static void endOverlay() {
      CallSiteLinker linked = CallSiteLinker.cells.get(49);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(49, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", voidNoArgType(), 14L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(49, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static List getBlacklist() {
      CallSiteLinker linked = CallSiteLinker.cells.get(50);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(50, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", noArgListType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(50, null, error);
         }
      }

      try {
         return (List)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType noArgListType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(List.class, parameters);
   }

   private static int hsbToRgb(float hue, float saturation, float brightness) {
      CallSiteLinker linked = CallSiteLinker.cells.get(51);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(51, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", hsbType(), 2L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(51, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(hue, saturation, brightness);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType hsbType() {
      Class[] parameters = new Class[]{Float.TYPE, Float.TYPE, Float.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static float maxFloat(float first, float second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(52);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(52, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", floatFloatType(), 1L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(52, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType floatFloatType() {
      Class[] parameters = new Class[]{Float.TYPE, Float.TYPE};
      return MethodType.methodType(Float.TYPE, parameters);
   }

   private static float minFloat(float first, float second) {
      CallSiteLinker linked = CallSiteLinker.cells.get(53);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(53, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", floatFloatType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(53, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static Map getEnchantments(ItemStack stack) {
      CallSiteLinker linked = CallSiteLinker.cells.get(54);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(54, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", itemStackMapType(), 1L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(54, null, error);
         }
      }

      try {
         return (Map)((CallSite)linked.get()).getTarget().invokeExact(stack);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType itemStackMapType() {
      Class[] parameters = new Class[]{ItemStack.class};
      return MethodType.methodType(Map.class, parameters);
   }

   private static Integer protectionKey(int value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(55);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(55, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", integerIntType(), 2L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(55, null, error);
         }
      }

      try {
         return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodType integerIntType() {
      Class[] parameters = new Class[]{Integer.TYPE};
      return MethodType.methodType(Integer.class, parameters);
   }

   private static Integer protectionLookupKey(int value) {
      CallSiteLinker linked = CallSiteLinker.cells.get(56);
      if(linked == null) {
         try {
            linked = CallSiteLinker.store(56, CallSiteLinker.link(altBootstrap(), MethodHandles.lookup(), "call", integerIntType(), 2L, 1), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(56, null, error);
         }
      }

      try {
         return (Integer)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   // Bootstraps each call site once and caches the result, or the linkage failure, per cell.
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(57);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toError(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
