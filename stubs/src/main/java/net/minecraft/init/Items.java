// Stand-in for the game's net.minecraft.init.Items (plain, called members only).
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemEgg;
import net.minecraft.item.ItemEnderPearl;
import net.minecraft.item.ItemSnowball;

public class Items {
    public static final Item bow = new ItemBow("bow");
    public static final Item snowball = new ItemSnowball("snowball");
    public static final Item egg = new ItemEgg("egg");
    public static final Item ender_pearl = new ItemEnderPearl("ender_pearl");
    public static final Item iron_chestplate = new ItemArmor("iron_chestplate", 6);
}
