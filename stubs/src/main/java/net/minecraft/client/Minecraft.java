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
import moonx.ohare.client.event.impl.render.CrosshairEvent;
import moonx.ohare.client.event.impl.render.NameplateEvent;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Bootstrap;
import net.minecraft.util.Timer;
import moonx.ohare.client.event.impl.render.Render2DEvent;
import moonx.ohare.client.event.impl.render.Render3DEvent;
import net.minecraft.block.Block;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Session;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MovingObjectPosition;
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
import java.util.HashSet;
import java.util.Set;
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
        Bootstrap.register();
        entityRenderer = new EntityRenderer(this);
        theWorld = new WorldClient();
        thePlayer = new EntityPlayerSP(session.getUsername());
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
                    int key = Keyboard.getKeyIndex(a[0].toUpperCase());
                    holdKey(key, a[1].equals("down"));
                    KeyBinding.setKeyBindState(key, a[1].equals("down"));
                    if (a[1].equals("down")) pressKey(key);
                } else {
                    pressKey(Keyboard.getKeyIndex(rest.toUpperCase()));
                }
                break;
            case "open":
                openScreen(rest);
                break;
            case "dig":
                BlockPos digPos = new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                objectMouseOver = new MovingObjectPosition(new Vec3(digPos.getX() + 0.5, digPos.getY() + 1, digPos.getZ() + 0.5), digPos);
                playerController.clickBlock(digPos, EnumFacing.UP);
                break;
            case "wait":
                try {
                    Thread.sleep(Long.parseLong(a[0]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                break;
            case "mouse":
                holdMouseButton(Integer.parseInt(a[0]) - 100, a[1].equals("down"));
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
                turnWheel(Integer.parseInt(a[0]));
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
            case "summon":
                summon(a);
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
        // A null screen stays null here; the game swaps in its main menu when there is no world,
        // or its game-over screen at zero health, and grabs or frees the mouse.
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
            holdMouseButton(button - 100, true);
            holdMouseButton(button - 100, false);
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
     * One frame: the camera from the player's eyes, the names over entities and the 3D pass, then
     * the 2D overlay in GUI coordinates (crosshair, HUD) and the open screen.
     */
    public void frame() {
        ScaledResolution resolution = new ScaledResolution(this);
        GL11.glViewport(0, 0, displayWidth, displayHeight);
        GL11.glClearColor(0.2F, 0.3F, 0.45F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        timer.renderPartialTicks = 1.0F;
        renderManager.cacheActiveRenderInfo(getRenderViewEntity(), 1.0F);
        entityRenderer.setupCameraTransform(1.0F, 0);
        ClippingHelperImpl.getInstance();
        renderNameplates();
        renderCapes();
        Client.ClientInstance.getEventBus().dispatch(new Render3DEvent(1.0F));
        entityRenderer.setupOverlayRendering();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
        if (!Client.ClientInstance.getEventBus().dispatch(new CrosshairEvent()).isCanceled()) {
            int x = resolution.getScaledWidth() / 2, y = resolution.getScaledHeight() / 2;
            Gui.drawRect(x - 4, y, x + 5, y + 1, 0xFFFFFFFF);
            Gui.drawRect(x, y - 4, x + 1, y + 5, 0xFFFFFFFF);
        }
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
        heldKeys.forEach(key -> setInputState(Keyboard.class, "keyDownBuffer", key, true));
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
        for (Object target : new Object[] {thePlayer, thePlayer.capabilities, thePlayer.getFoodStats(), gameSettings, playerController}) {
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
        StringBuilder entities = new StringBuilder();
        for (Entity e : theWorld.loadedEntityList) entities.append(' ').append(e.getName()).append('#').append(e.getEntityId()).append(e == p ? "" : " " + e.posX + " " + e.posY + " " + e.posZ);
        System.out.println("[state] effects " + p.getActivePotionEffects() + " hitDelay " + playerController.blockHitDelay + " entities" + entities);
    }

    public void shutdownMinecraftApplet() {
        Client.ClientInstance.stop();
        // This returns to the caller; the game's version ends with System.exit unless it crashed.
        Display.destroy();
    }

    static String unescape(String line) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        return m.appendTail(out).toString();
    }

    public Session session = new Session("Player", "", "", "legacy");
    private final Set<Integer> heldKeys = new HashSet<>();
    private final RenderManager renderManager = new RenderManager();

    public Session getSession() {
        return session;
    }

    private net.minecraft.client.renderer.texture.TextureManager textureManager;

    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() {
        if (textureManager == null) textureManager = new net.minecraft.client.renderer.texture.TextureManager(resourceManager);
        return textureManager;
    }

    /**
     * "key NAME down|up": the key stays held (read by isKeyDown and by LWJGL's Keyboard) until
     * released.
     */
    private void holdKey(int key, boolean down) {
        if (down) heldKeys.add(key);
        else heldKeys.remove(key);
        setInputState(Keyboard.class, "keyDownBuffer", key, down);
    }

    public boolean isKeyDown(int key) {
        return heldKeys.contains(key) || Keyboard.isKeyDown(key);
    }

    /**
     * "open CLASS": opens the screen of that class, as the game's menu buttons do.
     */
    private void openScreen(String className) {
        try {
            displayGuiScreen((GuiScreen) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no screen " + className, e);
        }
    }

    public PlayerControllerMP playerController;
    public RenderGlobal renderGlobal = new RenderGlobal();
    public MovingObjectPosition objectMouseOver;

    public EntityRenderer entityRenderer;
    public final Timer timer = new Timer();

    public RenderManager getRenderManager() {
        return renderManager;
    }

    /**
     * An unmapped accessor that callers null-check beside theWorld: stood in as the player.
     */
    public EntityPlayerSP bq() {
        return thePlayer;
    }

    public Entity getRenderViewEntity() {
        // This is always the player here; the game returns its own render view entity field, which
        // can be another entity.
        return thePlayer;
    }

    public int rightClickDelayTimer;

    public NetHandlerPlayClient getNetHandler() {
        // There is no null check here: the game returns null while thePlayer is null, but this
        // throws.
        return thePlayer.sendQueue;
    }

    /**
     * Holds or lets go mouse button keyCode + 100 (its key binding's code). In game (no screen) a
     * press posts the click event and counts once for the binding's presses.
     */
    private void holdMouseButton(int keyCode, boolean down) {
        setInputState(Mouse.class, "buttons", keyCode + 100, down);
        if (down && currentScreen == null) Client.ClientInstance.getEventBus().dispatch(new ClickMouseEvent());
        KeyBinding.setKeyBindState(keyCode, down);
        if (down) KeyBinding.onTick(keyCode);
    }

    /**
     * LWJGL's Mouse and Keyboard read the buttons and keys from their own state, which the console
     * writes here; a Display update refills the keys from the window, so held keys are written
     * again after it.
     */
    private static void setInputState(Class<?> input, String field, int index, boolean down) {
        try {
            Field state = input.getDeclaredField(field);
            state.setAccessible(true);
            ((ByteBuffer) state.get(null)).put(index, (byte) (down ? 1 : 0));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A left click in game: the player swings.
     */
    private void clickMouse() {
        // This only swings. The game's clickMouse also waits out leftClickCounter and attacks the
        // entity, or hits the block, under objectMouseOver.
        thePlayer.swingItem();
    }

    /**
     * An entity joins the world: summon KIND X Y Z [NAME].
     */
    private void summon(String[] a) {
        String name = a.length > 4 ? a[4] : a[0];
        Entity entity;
        switch (a[0]) {
            case "Zombie": entity = new EntityZombie(name); break;
            case "Cow": entity = new EntityCow(name); break;
            case "Villager": entity = new EntityVillager(name); break;
            case "Slime": entity = new EntitySlime(name); break;
            case "Player": entity = new EntityOtherPlayerMP(name); break;
            default: throw new IllegalArgumentException("no entity " + a[0]);
        }
        entity.setPosition(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
        entity.prevPosX = entity.lastTickPosX = entity.posX;
        entity.prevPosY = entity.lastTickPosY = entity.posY;
        entity.prevPosZ = entity.lastTickPosZ = entity.posZ;
        if (a.length > 5) ((EntityPlayer) entity).inventory.setInventorySlotContents(0, new ItemStack(Item.getByNameOrId(a[5])));
        theWorld.spawnEntityInWorld(entity);
    }

    /**
     * The mouse wheel turned: the game reads it from LWJGL's Mouse (getDWheel), so it is added
     * there, as LWJGL adds the wheel it polls.
     */
    private void turnWheel(int delta) {
        try {
            java.lang.reflect.Field dwheel = org.lwjgl.input.Mouse.class.getDeclaredField("dwheel");
            dwheel.setAccessible(true);
            dwheel.setInt(null, dwheel.getInt(null) + delta);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The names above the other living entities (never the camera's own), each posted as a
     * NameplateEvent first; the stand-in draws no world, so a name drawn prints as [nameplate].
     */
    private void renderNameplates() {
        for (Entity entity : new java.util.ArrayList<>(theWorld.loadedEntityList)) {
            if (entity instanceof EntityLivingBase && entity != getViewEntity()
                    && !Client.ClientInstance.getEventBus().dispatch(new NameplateEvent(entity)).isCanceled()) {
                System.out.println("[nameplate] " + entity.getName());
                renderName(entity);
            }
        }
    }

    /**
     * The capes of the players drawn (the camera's own only in third person); the stand-in draws
     * no world, so a cape drawn prints as [cape] NAME LOCATION.
     */
    private void renderCapes() {
        for (Entity entity : theWorld.loadedEntityList) {
            if (!(entity instanceof AbstractClientPlayer) || entity == getViewEntity() && gameSettings.thirdPersonView == 0) continue;
            Object cape = ((AbstractClientPlayer) entity).getLocationCape();
            if (cape != null) System.out.println("[cape] " + entity.getName() + " " + cape);
        }
    }

    /**
     * The frame rate. Frames are drawn one per console line, each standing for a frame of a game
     * running at its frame limit, so that is the rate.
     */
    public static int getDebugFPS() {
        return theMinecraft.gameSettings.limitFramerate;
    }

    /**
     * The name over an entity, facing the camera: a dark plate and the text.
     */
    private void renderName(Entity entity) {
        String name = entity.getName();
        int half = fontRendererObj.getStringWidth(name) / 2;
        GL11.glPushMatrix();
        GL11.glTranslated(entity.posX - renderManager.viewerPosX, entity.posY + entity.height + 0.5 - renderManager.viewerPosY, entity.posZ - renderManager.viewerPosZ);
        GL11.glRotatef(-thePlayer.rotationYaw, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(thePlayer.rotationPitch, 1.0F, 0.0F, 0.0F);
        GL11.glScalef(-0.026666668F, -0.026666668F, 0.026666668F);
        Gui.drawRect(-half - 1, -1, half + 1, 8, 0x40000000);
        fontRendererObj.drawString(name, -half, 0, 0x20FFFFFF);
        GL11.glPopMatrix();
    }
}
