// Stand-in for the game's net.minecraft.init.Blocks (plain, called members only).
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAir;

public class Blocks {
    public static final Block air = new BlockAir();
    public static final Block stone = new Block("stone");
    public static final Block dirt = new Block("dirt");
    public static final Block grass = new Block("grass");
    public static final Block chest = new Block("chest");
    public static final Block trapped_chest = new Block("trapped_chest");
    public static final Block ender_chest = new Block("ender_chest");
    public static final Block water = new Block("water");

    public static final Block soul_sand = new Block("soul_sand");
}
