// Stand-in for the game's net.minecraft.init.Items (plain, called members only).
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBow;

public class Items {
    public static final Item diamond_sword = new Item("diamond_sword");
    public static final Item bow = new ItemBow("bow");
    public static final Item arrow = new Item("arrow");
    public static final Item gold_ingot = new Item("gold_ingot");
    public static final Item dye = new Item("dye");
}
