// Stand-in for the game's net.minecraft.client.multiplayer.WorldClient (plain, called members only).
package net.minecraft.client.multiplayer;

import app.client.core.Client;
import moonx.ohare.client.event.impl.player.BoundingBoxEvent;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The world: its entities and the blocks set by the console; every other block is air. Each
 * block's collision box is posted as a BoundingBoxEvent (null: no collision).
 */
public class WorldClient extends net.minecraft.world.World {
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
        loadedTileEntityList.removeIf(te -> te.getPos().equals(pos));
        // Only chests, trapped chests and ender chests get a tile entity here. The game makes one
        // for every block that has one.
        TileEntity te = block == Blocks.chest ? new TileEntityChest(0) : block == Blocks.trapped_chest ? new TileEntityChest(1) : block == Blocks.ender_chest ? new TileEntityEnderChest() : null;
        if (te != null) {
            te.setWorldObj(this);
            te.setPos(pos);
            loadedTileEntityList.add(te);
        }
        for (TileEntity chest : loadedTileEntityList) {
            if (chest instanceof TileEntityChest) ((TileEntityChest) chest).checkForAdjacentChests();
        }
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
            // Every non-air block collides as a full cube here, and no entity boxes are added. The
            // game asks each block for its own collision boxes and adds boxes of entities that can
            // be collided with.
            AxisAlignedBB block = new AxisAlignedBB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
            if (e.getValue() != Blocks.air && block.intersectsWith(box)) {
                block = Client.ClientInstance.getEventBus().dispatch(new BoundingBoxEvent(e.getValue(), p, block)).getBoundingBox();
                if (block != null) found.add(block);
            }
        }
        return found;
    }

    private final WorldInfo worldInfo = new WorldInfo("MpServer");

    public WorldInfo getWorldInfo() {
        return worldInfo;
    }

    public Entity getEntityByID(int id) {
        for (Entity entity : loadedEntityList) {
            if (entity.getEntityId() == id) return entity;
        }
        return null;
    }

    public void addEntityToWorld(int entityID, Entity entityToSpawn) {
        Entity old = getEntityByID(entityID);
        if (old != null) removeEntity(old);
        entityToSpawn.setEntityId(entityID);
        spawnEntityInWorld(entityToSpawn);
    }

    public Entity removeEntityFromWorld(int entityID) {
        Entity entity = getEntityByID(entityID);
        if (entity != null) removeEntity(entity);
        return entity;
    }

    public final List<TileEntity> loadedTileEntityList = new ArrayList<>();

    public List<Entity> getLoadedEntityList() {
        return loadedEntityList;
    }

    public TileEntity getTileEntity(BlockPos pos) {
        for (TileEntity te : loadedTileEntityList) {
            if (te.getPos().equals(pos)) return te;
        }
        return null;
    }
}
