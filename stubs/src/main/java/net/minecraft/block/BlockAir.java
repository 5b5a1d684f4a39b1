// Stand-in for the game's net.minecraft.block.BlockAir (plain, called members only).
package net.minecraft.block;

public class BlockAir extends Block {
    public BlockAir() {
        super("air");
    }

    public boolean isNormalCube() {
        return false;
    }
}
