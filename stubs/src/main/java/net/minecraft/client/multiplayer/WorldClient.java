// Stand-in for the game's net.minecraft.client.multiplayer.WorldClient (plain, called members only).
package net.minecraft.client.multiplayer;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The world: its entities and the blocks set by the console; every other block is air.
 */
public class WorldClient extends World {
    public final List<Entity> loadedEntityList = new ArrayList<>();
    public final List<EntityPlayer> playerEntities = new ArrayList<>();
    private final Map<BlockPos, Block> blocks = new HashMap<>();

    public void spawnEntityInWorld(Entity entity) {
        loadedEntityList.add(entity);
        if (entity instanceof EntityPlayer) playerEntities.add((EntityPlayer) entity);
    }

    public void removeEntity(Entity entity) {
        loadedEntityList.remove(entity);
        playerEntities.remove(entity);
    }

    public void setBlockState(BlockPos pos, Block block) {
        blocks.put(pos, block);
    }

    public IBlockState getBlockState(BlockPos pos) {
        Block block = blocks.getOrDefault(pos, Blocks.air);
        return () -> block;
    }

    public List<Entity> getEntitiesWithinAABBExcludingEntity(Entity except, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : loadedEntityList) {
            if (entity != except && entity.getEntityBoundingBox().intersectsWith(box)) found.add(entity);
        }
        return found;
    }

    public List<AxisAlignedBB> getCollidingBoundingBoxes(Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> found = new ArrayList<>();
        for (Map.Entry<BlockPos, Block> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            AxisAlignedBB block = new AxisAlignedBB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
            if (e.getValue() != Blocks.air && block.intersectsWith(box)) found.add(block);
        }
        return found;
    }

    public List<Entity> getLoadedEntityList() {
        return loadedEntityList;
    }
}
