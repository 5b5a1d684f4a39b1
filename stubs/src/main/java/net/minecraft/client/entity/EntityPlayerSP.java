// Stand-in for the game's net.minecraft.client.entity.EntityPlayerSP (plain, called members only).
package net.minecraft.client.entity;

import app.client.core.Client;
import moonx.ohare.client.event.impl.game.ChatEvent;
import moonx.ohare.client.event.impl.player.MotionEvent;
import moonx.ohare.client.event.impl.player.PushEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import moonx.ohare.client.event.impl.player.SlowdownEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.init.Blocks;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.item.EnumAction;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C0APacketAnimation;
import net.minecraft.util.BlockPos;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;

/**
 * The player: chat lines shown to it print as [chat]; chat it types is posted as a ChatEvent and
 * sent unless cancelled; each tick it reads the movement keys, is slowed (item use, sprint, soul
 * sand: each posted as a SlowdownEvent first), moves by its motion and sends its position.
 */
public class EntityPlayerSP extends AbstractClientPlayer {
    public final NetHandlerPlayClient sendQueue = new NetHandlerPlayClient();
    public MovementInput movementInput = new MovementInput();
    private double lastReportedX, lastReportedY, lastReportedZ;
    private float lastReportedYaw, lastReportedPitch;

    public EntityPlayerSP(String name) {
        super(name);
    }

    public void addChatMessage(IChatComponent component) {
        System.out.println("[chat] " + component.getUnformattedText());
    }

    public void sendChatMessage(String message) {
        if (!Client.ClientInstance.getEventBus().dispatch(new ChatEvent(message)).isCanceled()) {
            sendQueue.addToSendQueue(new C01PacketChatMessage(message));
        }
    }

    public void onUpdateWalkingPlayer(MotionEvent motion) {
        if (motion.isCanceled()) return;
        prevPosX = lastTickPosX = posX;
        prevPosY = lastTickPosY = posY;
        prevPosZ = lastTickPosZ = posZ;
        setPosition(posX + motion.getX(), posY + motion.getY(), posZ + motion.getZ());
        ticksExisted++;
        boolean moved = posX != lastReportedX || posY != lastReportedY || posZ != lastReportedZ;
        boolean rotated = rotationYaw != lastReportedYaw || rotationPitch != lastReportedPitch;
        if (moved && rotated) {
            sendQueue.addToSendQueue(new C03PacketPlayer.C06PacketPlayerPosLook(posX, posY, posZ, rotationYaw, rotationPitch, onGround));
        } else if (moved) {
            sendQueue.addToSendQueue(new C03PacketPlayer.C04PacketPlayerPosition(posX, posY, posZ, onGround));
        } else if (rotated) {
            sendQueue.addToSendQueue(new C03PacketPlayer.C05PacketPlayerLook(rotationYaw, rotationPitch, onGround));
        } else {
            sendQueue.addToSendQueue(new C03PacketPlayer(onGround));
        }
        lastReportedX = posX;
        lastReportedY = posY;
        lastReportedZ = posZ;
        lastReportedYaw = rotationYaw;
        lastReportedPitch = rotationPitch;
    }

    public float renderArmPitch;

    /**
     * The part of the player's living update the stand-in keeps: the movement keys, the slowdowns,
     * and, standing inside a block, a push toward the nearest open side (each corner of its feet).
     */
    public void onLivingUpdate() {
        GameSettings settings = Minecraft.getMinecraft().gameSettings;
        movementInput.moveForward = (settings.keyBindForward.isKeyDown() ? 1 : 0) - (settings.keyBindBack.isKeyDown() ? 1 : 0);
        movementInput.moveStrafe = (settings.keyBindLeft.isKeyDown() ? 1 : 0) - (settings.keyBindRight.isKeyDown() ? 1 : 0);
        movementInput.jump = settings.keyBindJump.isKeyDown();
        movementInput.sneak = settings.keyBindSneak.isKeyDown();
        if (isUsingItem() && !Client.ClientInstance.getEventBus().dispatch(new SlowdownEvent(SlowdownEvent.Type.Item)).isCanceled()) {
            movementInput.moveForward *= 0.2F;
            movementInput.moveStrafe *= 0.2F;
        }
        if (isSprinting() && movementInput.moveForward < 0.8F && !Client.ClientInstance.getEventBus().dispatch(new SlowdownEvent(SlowdownEvent.Type.Sprinting)).isCanceled()) {
            setSprinting(false);
        }
        if (Minecraft.getMinecraft().theWorld.getBlockState(new BlockPos(posX, posY - 0.125, posZ)).getBlock() == Blocks.soul_sand
                && !Client.ClientInstance.getEventBus().dispatch(new SlowdownEvent(SlowdownEvent.Type.SoulSand)).isCanceled()) {
            motionX *= 0.4;
            motionZ *= 0.4;
        }
        double minY = getEntityBoundingBox().minY + 0.5D;
        pushOutOfBlocks(posX - width * 0.35D, minY, posZ + width * 0.35D);
        pushOutOfBlocks(posX - width * 0.35D, minY, posZ - width * 0.35D);
        pushOutOfBlocks(posX + width * 0.35D, minY, posZ - width * 0.35D);
        pushOutOfBlocks(posX + width * 0.35D, minY, posZ + width * 0.35D);
    }

    protected boolean pushOutOfBlocks(double x, double y, double z) {
        if (noClip || Client.ClientInstance.getEventBus().dispatch(new PushEvent()).isCanceled()) return false;
        BlockPos pos = new BlockPos(x, y, z);
        double dx = x - pos.getX();
        double dz = z - pos.getZ();
        if (!isOpenBlockSpace(pos)) {
            int side = -1;
            double nearest = 9999.0D;
            if (isOpenBlockSpace(pos.add(-1, 0, 0)) && dx < nearest) { nearest = dx; side = 0; }
            if (isOpenBlockSpace(pos.add(1, 0, 0)) && 1.0D - dx < nearest) { nearest = 1.0D - dx; side = 1; }
            if (isOpenBlockSpace(pos.add(0, 0, -1)) && dz < nearest) { nearest = dz; side = 4; }
            if (isOpenBlockSpace(pos.add(0, 0, 1)) && 1.0D - dz < nearest) { side = 5; }
            if (side == 0) motionX = -0.1F;
            if (side == 1) motionX = 0.1F;
            if (side == 4) motionZ = -0.1F;
            if (side == 5) motionZ = 0.1F;
        }
        return false;
    }

    private boolean isOpenBlockSpace(BlockPos pos) {
        WorldClient world = Minecraft.getMinecraft().theWorld;
        return !world.getBlockState(pos).getBlock().isNormalCube() && !world.getBlockState(pos.up()).getBlock().isNormalCube();
    }

    public boolean isMoving() {
        return movementInput.moveForward != 0.0F || movementInput.moveStrafe != 0.0F;
    }

    /**
     * The item is in use while the use key is held with a held item that has a use action.
     */
    public boolean isUsingItem() {
        return Minecraft.getMinecraft().gameSettings.keyBindUseItem.isKeyDown() && getHeldItem() != null
                && getHeldItem().getItem().getItemUseAction(getHeldItem()) != EnumAction.NONE;
    }

    public boolean isBlocking() {
        return isUsingItem() && getHeldItem().getItem().getItemUseAction(getHeldItem()) == EnumAction.BLOCK;
    }

    public void swingItem() {
        sendQueue.addToSendQueue(new C0APacketAnimation());
    }
}
