// Stand-in for the game's net.minecraft.init.Items (plain, called members only).
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemEnderPearl;
import net.minecraft.item.ItemSnowball;

public class Items {
    public static final Item arrow = new Item("arrow");
    public static final Item gold_ingot = new Item("gold_ingot");
    public static final Item dye = new Item("dye");
    public static final Item snowball = new ItemSnowball("snowball");
    public static final Item ender_pearl = new ItemEnderPearl("ender_pearl");
}
