// Stand-in for the game's net.minecraft.util.MovingObjectPosition (plain, called members only).
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class MovingObjectPosition {
    public enum MovingObjectType { MISS, BLOCK, ENTITY }

    public MovingObjectType typeOfHit;
    public Vec3 hitVec;
    public Entity entityHit;
    private BlockPos blockPos;

    public MovingObjectPosition(Vec3 hitVec) {
        this.typeOfHit = MovingObjectType.BLOCK;
        this.hitVec = hitVec;
    }

    public MovingObjectPosition(Entity entity) {
        this.typeOfHit = MovingObjectType.ENTITY;
        this.entityHit = entity;
        this.hitVec = new Vec3(entity.posX, entity.posY, entity.posZ);
    }

    public MovingObjectPosition(Vec3 hitVec, BlockPos pos) {
        this(hitVec);
        this.blockPos = pos;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public MovingObjectPosition(MovingObjectType typeOfHit, Vec3 hitVec, EnumFacing sideHit, BlockPos blockPos) {
        this.typeOfHit = typeOfHit;
        this.hitVec = hitVec;
        this.blockPos = blockPos;
    }
}
