// Stand-in for the game's net.minecraft.client.entity.EntityPlayerSP (plain, called members only).
package net.minecraft.client.entity;

import app.client.core.Client;
import moonx.ohare.client.event.impl.game.ChatEvent;
import moonx.ohare.client.event.impl.player.MotionEvent;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;

/**
 * The player: chat lines shown to it print as [chat]; chat it types is posted as a ChatEvent and
 * sent unless cancelled; each tick it moves by its motion and sends its position.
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

    public boolean isMoving() {
        return movementInput.moveForward != 0.0F || movementInput.moveStrafe != 0.0F;
    }
}
