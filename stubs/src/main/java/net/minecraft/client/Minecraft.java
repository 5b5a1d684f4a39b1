// Stand-in for the game: opens an LWJGL Display, starts the client once, then runs the game loop
// on console lines read from standard input (see the README). It keeps the state the client reads
// back, posts the client's events where the client hooks the real game, and prints what the
// client does to it.
package net.minecraft.client;

import app.client.core.Client;
import com.mojang.authlib.GameProfile;
import moonx.ohare.client.event.impl.input.ClickMouseEvent;
import moonx.ohare.client.event.impl.input.KeyInputEvent;
import moonx.ohare.client.event.impl.player.MotionEvent;
import moonx.ohare.client.event.impl.player.UpdateEvent;
import moonx.ohare.client.event.impl.render.Render2DEvent;
import moonx.ohare.client.event.impl.render.Render3DEvent;
import net.minecraft.block.Block;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Timer;
import net.minecraft.util.Vec3;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Minecraft {
    private static Minecraft theMinecraft;

    public final File mcDataDir;
    public final GameSettings gameSettings = new GameSettings();
    public final Profiler profiler = new Profiler();
    public FontRenderer fontRendererObj;
    public WorldClient theWorld;
    public EntityPlayerSP thePlayer;
    public GuiScreen currentScreen;
    public int displayWidth = 854;
    public int displayHeight = 480;
    private IResourceManager resourceManager;
    private boolean running = true;
    private int mouseX, mouseY;

    public Minecraft(File mcDataDir) {
        this.mcDataDir = mcDataDir;
        theMinecraft = this;
    }

    public static Minecraft getMinecraft() {
        return theMinecraft;
    }

    public Entity getViewEntity() {
        return thePlayer;
    }

    public IResourceManager getResourceManager() {
        return resourceManager;
    }

    public void startGame() throws LWJGLException {
        mcDataDir.mkdirs();
        Display.setDisplayMode(new DisplayMode(displayWidth, displayHeight));
        Display.setTitle("Minecraft 1.8.9");
        Display.create();
        Keyboard.create();
        Mouse.create();
        fontRendererObj = new FontRenderer();
        resourceManager = new IResourceManager(mcDataDir);
        Item.registerItems();
        theWorld = new WorldClient();
        thePlayer = new EntityPlayerSP("Player");
        playerController = new PlayerControllerMP(this, thePlayer.sendQueue);
        thePlayer.setPosition(0, 64, 0);
        theWorld.spawnEntityInWorld(thePlayer);
        objectMouseOver = new MovingObjectPosition(MovingObjectPosition.MovingObjectType.MISS, new Vec3(0, 64, 0), null, null);
        new Client().start();
    }

    public void run() {
        try {
            startGame();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while (running && (line = in.readLine()) != null) {
                line = unescape(line.trim());
                if (line.isEmpty()) continue;
                try {
                    String[] words = line.split(" ", 2);
                    runCommand(words[0], words.length > 1 ? words[1] : "");
                } catch (RuntimeException e) {
                    System.out.println("[error] " + e);
                }
            }
            shutdownMinecraftApplet();
        } catch (LWJGLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One console line: a command word and the rest of the line.
     */
    public void runCommand(String command, String rest) throws IOException {
        String[] a = rest.isEmpty() ? new String[0] : rest.split(" ");
        switch (command) {
            case "chat":
                thePlayer.sendChatMessage(rest);
                break;
            case "key":
                if (a.length > 1) {
                    KeyBinding.setKeyBindState(Keyboard.getKeyIndex(a[0].toUpperCase()), a[1].equals("down"));
                    if (a[1].equals("down")) pressKey(Keyboard.getKeyIndex(a[0].toUpperCase()));
                } else {
                    pressKey(Keyboard.getKeyIndex(rest.toUpperCase()));
                }
                break;
            case "mouse":
                holdKey(Integer.parseInt(a[0]) - 100, a[1].equals("down"));
                break;
            case "summon":
                summon(a);
                break;
            case "click":
                click(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
                break;
            case "drag":
                if (currentScreen != null) {
                    currentScreen.click(Integer.parseInt(a[0]), Integer.parseInt(a[1]), 0);
                    moveMouse(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    currentScreen.release(mouseX, mouseY, 0);
                }
                break;
            case "scroll":
                if (currentScreen != null) currentScreen.handleMouseWheel(Integer.parseInt(a[0]));
                break;
            case "tick":
                for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) runTick();
                break;
            case "frame":
                frame();
                break;
            case "screenshot":
                frame();
                screenshot(new File(rest));
                break;
            case "server":
                receive(a[0], rest.substring(a[0].length()).trim());
                break;
            case "block":
                theWorld.setBlockState(new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])), Block.getBlockFromName(a[3]));
                break;
            case "give":
                give(a);
                break;
            case "set":
                set(a[0], a[1]);
                break;
            case "state":
                state();
                break;
            case "quit":
                running = false;
                break;
            default:
                System.out.println("[error] unknown command " + command);
        }
    }

    public void displayGuiScreen(GuiScreen screen) {
        if (currentScreen != null) currentScreen.onGuiClosed();
        currentScreen = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            screen.setWorldAndResolution(this, resolution.getScaledWidth(), resolution.getScaledHeight());
        }
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getName()));
    }

    public void pressKey(int key) {
        if (currentScreen != null) {
            String name = Keyboard.getKeyName(key);
            currentScreen.key(name.length() == 1 ? name.toLowerCase().charAt(0) : key == Keyboard.KEY_SPACE ? ' ' : 0, key);
        } else {
            KeyBinding.onTick(key);
            Client.ClientInstance.getEventBus().dispatch(new KeyInputEvent(key));
        }
    }

    private void click(int x, int y, int button) {
        if (currentScreen == null) {
            holdKey(button - 100, true);
            holdKey(button - 100, false);
            return;
        }
        moveMouse(x, y);
        currentScreen.click(x, y, button);
        currentScreen.release(x, y, button);
    }

    private void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (currentScreen != null) currentScreen.drawScreen(x, y, 1.0F);
    }

    /**
     * One game tick: the attack key's presses click, then the player's update (keys, slowdowns)
     * with the motion event between pre and post, then the position packet the real game sends
     * each tick (with the pitch the pre update left).
     */
    public void runTick() {
        Client client = Client.ClientInstance;
        if (rightClickDelayTimer > 0) rightClickDelayTimer--;
        while (gameSettings.keyBindAttack.isPressed()) clickMouse();
        thePlayer.onLivingUpdate();
        float pitch = thePlayer.rotationPitch;
        thePlayer.rotationPitch = client.getEventBus().dispatch(new UpdateEvent(true, pitch)).getPitch();
        thePlayer.onUpdateWalkingPlayer(client.getEventBus().dispatch(new MotionEvent(thePlayer.motionX, thePlayer.motionY, thePlayer.motionZ)));
        thePlayer.rotationPitch = pitch;
        client.getEventBus().dispatch(new UpdateEvent(false));
        if (currentScreen != null) currentScreen.updateScreen();
    }

    /**
     * One frame: the 3D pass, then the 2D overlay in GUI coordinates and the open screen.
     */
    public void frame() {
        ScaledResolution resolution = new ScaledResolution(this);
        renderManager.setRenderPosition(thePlayer.posX, thePlayer.posY, thePlayer.posZ);
        GL11.glViewport(0, 0, displayWidth, displayHeight);
        GL11.glClearColor(0.2F, 0.3F, 0.45F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        Client.ClientInstance.getEventBus().dispatch(new Render3DEvent(1.0F));
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, resolution.getScaledWidth_double(), resolution.getScaledHeight_double(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
        Client.ClientInstance.getEventBus().dispatch(new Render2DEvent(1.0F, resolution));
        if (currentScreen != null) currentScreen.drawScreen(mouseX, mouseY, 1.0F);
        GL11.glFlush();
    }

    private void screenshot(File file) throws IOException {
        ByteBuffer pixels = BufferUtils.createByteBuffer(displayWidth * displayHeight * 4);
        GL11.glReadPixels(0, 0, displayWidth, displayHeight, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(displayWidth, displayHeight, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < displayHeight; y++) {
            for (int x = 0; x < displayWidth; x++) {
                int i = ((displayHeight - 1 - y) * displayWidth + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | (pixels.get(i + 2) & 255));
            }
        }
        ImageIO.write(image, "png", file);
        System.out.println("[screenshot] " + file);
        Display.update();
    }

    /**
     * A packet from the server: "chat TEXT" or "poslook X Y Z YAW PITCH".
     */
    private void receive(String kind, String rest) {
        String[] a = rest.split(" ");
        if (kind.equals("chat")) {
            thePlayer.sendQueue.handlePacket(new S02PacketChat(new ChatComponentText(rest)));
        } else if (kind.equals("poslook")) {
            thePlayer.sendQueue.handlePacket(new S08PacketPlayerPosLook(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4])));
        }
    }

    private void give(String[] a) {
        Item item = Item.getByNameOrId(a[0]);
        if (item == null) throw new IllegalArgumentException("no item " + a[0]);
        int slot = a.length > 1 ? Integer.parseInt(a[1]) : thePlayer.inventory.getFirstEmptyStack();
        thePlayer.inventory.setInventorySlotContents(slot, new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1, a.length > 3 ? Integer.parseInt(a[3]) : 0));
    }

    /**
     * Sets a field of the player (health through setHealth), its capabilities (isCreativeMode),
     * food stats (foodLevel), or of the game settings.
     */
    private void set(String name, String value) {
        if (name.equals("health")) {
            thePlayer.setHealth(Float.parseFloat(value));
            return;
        }
        for (Object target : new Object[] {thePlayer, thePlayer.capabilities, thePlayer.getFoodStats(), gameSettings}) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(target, type == double.class ? (Object) Double.parseDouble(value) : type == float.class ? (Object) Float.parseFloat(value)
                            : type == int.class ? (Object) Integer.parseInt(value) : type == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
                    return;
                } catch (NoSuchFieldException ignored) {
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    private void state() {
        EntityPlayerSP p = thePlayer;
        System.out.println("[state] pos " + p.posX + " " + p.posY + " " + p.posZ + " rot " + p.rotationYaw + " " + p.rotationPitch
                + " motion " + p.motionX + " " + p.motionY + " " + p.motionZ + " health " + p.getHealth() + " slot " + p.inventory.currentItem
                + " input " + p.movementInput.moveForward + " " + p.movementInput.moveStrafe + " sprinting " + p.isSprinting() + " food " + p.getFoodStats().getFoodLevel());
        System.out.println("[state] inventory " + Arrays.toString(p.inventory.mainInventory) + " armor " + Arrays.toString(p.inventory.armorInventory));
    }

    public void shutdownMinecraftApplet() {
        Client.ClientInstance.stop();
        Display.destroy();
    }

    static String unescape(String line) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        return m.appendTail(out).toString();
    }

    public PlayerControllerMP playerController;
    public MovingObjectPosition objectMouseOver;
    public int rightClickDelayTimer;
    public Timer timer = new Timer();
    private final RenderManager renderManager = new RenderManager();

    public NetHandlerPlayClient getNetHandler() {
        return thePlayer.sendQueue;
    }

    public RenderManager getRenderManager() {
        return renderManager;
    }

    /**
     * Holds or lets go mouse button keyCode + 100 (its key binding's code). In game (no screen) a
     * press posts the click event and counts once for the binding's presses.
     */
    private void holdKey(int keyCode, boolean down) {
        setMouseButton(keyCode + 100, down);
        if (down && currentScreen == null) Client.ClientInstance.getEventBus().dispatch(new ClickMouseEvent());
        KeyBinding.setKeyBindState(keyCode, down);
        if (down) KeyBinding.onTick(keyCode);
    }

    /**
     * LWJGL's Mouse reads the buttons from its own state, which the console writes here.
     */
    private static void setMouseButton(int button, boolean down) {
        try {
            Field buttons = Mouse.class.getDeclaredField("buttons");
            buttons.setAccessible(true);
            ((ByteBuffer) buttons.get(null)).put(button, (byte) (down ? 1 : 0));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A left click in game: the player swings.
     */
    private void clickMouse() {
        thePlayer.swingItem();
    }

    /**
     * An entity of a kind (Zombie, Cow, Villager, Player) joins the world; NAME names a player.
     */
    private void summon(String[] a) {
        Entity entity;
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "zombie":
                entity = new EntityZombie();
                break;
            case "cow":
                entity = new EntityCow();
                break;
            case "villager":
                entity = new EntityVillager();
                break;
            case "player":
                String name = a.length > 4 ? a[4] : "Player";
                entity = new EntityOtherPlayerMP(theWorld, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
                break;
            default:
                throw new IllegalArgumentException("no entity kind " + a[0]);
        }
        entity.setPosition(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
        entity.prevPosX = entity.lastTickPosX = entity.posX;
        entity.prevPosY = entity.lastTickPosY = entity.posY;
        entity.prevPosZ = entity.lastTickPosZ = entity.posZ;
        theWorld.spawnEntityInWorld(entity);
    }
}
