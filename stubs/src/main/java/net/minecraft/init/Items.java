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
    /**
     * These are null if Items loads before Item.registerItems; the game's Items throws when
     * accessed before bootstrap.
     */
    public static final Item wooden_pickaxe = Item.getByNameOrId("wooden_pickaxe");
    public static final Item stone_pickaxe = Item.getByNameOrId("stone_pickaxe");
    public static final Item iron_pickaxe = Item.getByNameOrId("iron_pickaxe");
    public static final Item diamond_pickaxe = Item.getByNameOrId("diamond_pickaxe");
    public static final Item iron_shovel = Item.getByNameOrId("iron_shovel");
    public static final Item iron_axe = Item.getByNameOrId("iron_axe");
    public static final Item stone_sword = Item.getByNameOrId("stone_sword");
    public static final Item iron_sword = Item.getByNameOrId("iron_sword");
    public static final Item diamond_sword = Item.getByNameOrId("diamond_sword");
    public static final Item bow = Item.getByNameOrId("bow");
    public static final Item egg = Item.getByNameOrId("egg");
    public static final Item glass_bottle = Item.getByNameOrId("glass_bottle");
    public static final Item potionitem = Item.getByNameOrId("potion");
    public static final Item apple = Item.getByNameOrId("apple");
    public static final Item stick = Item.getByNameOrId("stick");
}
