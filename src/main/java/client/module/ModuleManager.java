package client.module;

import app.client.core.Client;
import a.a.a.f.a.reach.AutoClicker;
import a.a.a.f.a.reach.KillAura;
import a.a.a.f.a.reach.ReachModule;
import app.render.skeleton.ColorMode;
import app.render.skeleton.HurtcamOverlay;
import client.base.core.module.impl.render.RenderModule;
import app.render.skeleton.EntityEsp;
import app.render.skeleton.PlayerSkeleton;
import app.render.skeleton.PlayerSkeleton2;
import app.render.skeleton.EntityEsp2;
import app.render.skeleton.TrajectoryEsp;
import app.render.skeleton.NameTagModule;
import app.render.skeleton.TargetingModule;
import app.render.skeleton.ChestEsp;
import app.render.skeleton.ModeSwitchEffect;
import app.render.skeleton.CrosshairModule;
import app.render.skeleton.EspModule;
import app.render.skeleton.GammaBoostEffect;
import client.base.core.module.impl.render.ItemEsp;
import app.chat.trigger.FreezeModule;
import app.chat.trigger.ChatGuardModule;
import app.chat.trigger.ChatTrigger;
import app.chat.trigger.FriendHighlight;
import app.chat.trigger.ChatFormatter;
import app.chat.trigger.PacketGuard;
import app.chat.trigger.PlayerEspModule;
import app.chat.trigger.NoRotate;
import app.chat.trigger.ChatSpammer;
import app.chat.trigger.PlayerAppearanceNotifier;
import client.base.core.module.impl.misc.ChatLogger;
import client.base.core.module.impl.misc.ChatReplacer;
import app.client.module.player.FastBow;
import app.client.module.player.FastEat;
import app.chat.trigger.BlinkModule;
import app.client.module.player.GhostPlayer;
import client.base.core.module.impl.player.FlyModule;
import client.base.core.module.impl.player.PotionModule;
import app.client.module.player.ModeHolder;
import app.client.module.player.HasteModule;
import app.combat.sword.AutoGapple;
import app.combat.sword.ArmorSwap;
import app.combat.sword.PotionSoupModule;
import app.combat.sword.AutoSword;
import app.combat.sword.FEnums;
import app.combat.sword.AimAssistModule;
import client.base.core.module.impl.combat.AutoTotem;
import client.base.core.module.impl.combat.AutoRefill;
import client.base.core.module.impl.combat.AutoHeal;
import client.base.core.module.impl.combat.AutoEat;
import client.base.core.module.impl.movement.SneakModule;
import a.a.a.f.a.mapping.NoSlow;
import a.a.a.f.a.mapping.MoveMode;
import a.a.a.f.a.mapping.MoveState;
import a.a.a.f.a.mapping.SprintModule;
import a.a.a.f.a.mapping.MovePhase;
import a.a.a.f.a.mapping.CircleStrafe;
import client.base.core.module.impl.movement.SpeedModule;
import client.base.core.module.impl.movement.JumpModule;
import client.base.core.module.impl.movement.WaterWalk;
import client.base.core.module.impl.movement.StrafeModule;
import app.feature.module.fall.NoFallModule;
import app.feature.module.fall.AutoTool;
import app.feature.module.fall.ChestStealer;
import app.feature.module.fall.Blink;
import app.feature.module.fall.AutoInventory;
import app.feature.module.fall.AutoWalk;
import app.feature.module.fall.MiddleClickFriend;
import app.feature.module.fall.NoFallModule2;
import client.base.core.module.impl.utility.AutoRespawn;
import app.module.setting.Setting;
import a.a.a.h.b.b.s.Dispatcher;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.input.KeyInputEvent;

public class ModuleManager {

    public void registerModules() {
        this.registerModule(ColorMode.class);
        this.registerModule(KillAura.class);
        this.registerModule(HurtcamOverlay.class);
        this.registerModule(RenderModule.class);
        this.registerModule(FreezeModule.class);
        this.registerModule(AimAssistModule.class);
        this.registerModule(SneakModule.class);
        this.registerModule(HasteModule.class);
        this.registerModule(FastBow.class);
        this.registerModule(FastEat.class);
        this.registerModule(AutoClicker.class);
        this.registerModule(ReachModule.class);
        this.registerModule(AutoTotem.class);
        this.registerModule(ChatSpammer.class);
        this.registerModule(BlinkModule.class);
        this.registerModule(GhostPlayer.class);
        this.registerModule(ChatLogger.class);
        this.registerModule(SpeedModule.class);
        this.registerModule(EntityEsp.class);
        this.registerModule(PotionModule.class);
        this.registerModule(PlayerSkeleton2.class);
        this.registerModule(TargetingModule.class);
        this.registerModule(FlyModule.class);
        this.registerModule(ArmorSwap.class);
        this.registerModule(ChatTrigger.class);
        this.registerModule(FriendHighlight.class);
        this.registerModule(AutoRefill.class);
        this.registerModule(GammaBoostEffect.class);
        this.registerModule(ChatGuardModule.class);
        this.registerModule(ChestEsp.class);
        this.registerModule(PlayerSkeleton.class);
        this.registerModule(PacketGuard.class);
        this.registerModule(client.base.core.module.impl.misc.BlinkModule.class);
        this.registerModule(NoFallModule.class);
        this.registerModule(ChatFormatter.class);
        this.registerModule(PlayerAppearanceNotifier.class);
        this.registerModule(JumpModule.class);
        this.registerModule(FEnums.class);
        this.registerModule(AutoSword.class);
        this.registerModule(MoveMode.class);
        this.registerModule(ChatReplacer.class);
        this.registerModule(MovePhase.class);
        this.registerModule(WaterWalk.class);
        this.registerModule(NameTagModule.class);
        this.registerModule(SprintModule.class);
        this.registerModule(ModeHolder.class);
        this.registerModule(PotionSoupModule.class);
        this.registerModule(CrosshairModule.class);
        this.registerModule(EntityEsp2.class);
        this.registerModule(NoRotate.class);
        this.registerModule(AutoInventory.class);
        this.registerModule(NoSlow.class);
        this.registerModule(CircleStrafe.class);
        this.registerModule(PlayerEspModule.class);
        this.registerModule(Blink.class);
        this.registerModule(AutoTool.class);
        this.registerModule(AutoWalk.class);
        this.registerModule(ItemEsp.class);
        this.registerModule(AutoGapple.class);
        this.registerModule(MiddleClickFriend.class);
        this.registerModule(MoveState.class);
        this.registerModule(StrafeModule.class);
        this.registerModule(AutoHeal.class);
        this.registerModule(ChestStealer.class);
        this.registerModule(NoFallModule2.class);
        this.registerModule(AutoEat.class);
        this.registerModule(EspModule.class);
        this.registerModule(ModeSwitchEffect.class);
        this.registerModule(AutoRespawn.class);
        this.registerModule(TrajectoryEsp.class);
        Client.ClientInstance.getEventBus().bind(this);
    }

    @Handler
    public void onKeyInput(KeyInputEvent event) {
        this.moduleMap.values().forEach(module -> {
            if (module.getKeyBind() == event.getKey()) {
                module.setEnabled(!module.isEnabled());
            }
        });
    }

    private File configDir;

    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }

    public Map<String, Module> getModules() {
        return this.moduleMap;
    }

    public File getConfigDir() {
        return this.configDir;
    }

    private Map<String, Module> moduleMap = new HashMap<>();

    public Map<String, Module> getModuleMap() {
        return moduleMap;
    }

    public boolean hasModule(String name) {
        for (Module module : this.getModuleMap().values()) {
            if (!module.getName().equalsIgnoreCase(name)) continue;
            return true;
        }
        return false;
    }

    public Module getModule(Class<?> clazz) {
        for (Module module : this.getModuleMap().values()) {
            if (!module.getClass().equals(clazz)) continue;
            return module;
        }
        return null;
    }

    public ArrayList<Module> getModulesByCategory(Module.Category category) {
        ArrayList<Module> modules = new ArrayList<>();
        for (Module module : this.moduleMap.values()) {
            if (module.getCategory() != category) continue;
            modules.add(module);
        }
        return modules;
    }

    public float getMaxCategoryValue(Module.Category category) {
        ColorMode colorMode = (ColorMode) Client.ClientInstance.getModuleManager().getModuleByName(getDispatchedName());
        float value = colorMode.fontSetting.getValue().getStringWidth(this.getModulesByCategory(category).get(0).getName());
        for (Module o : this.getModulesByCategory(category)) {
            if (!(colorMode.fontSetting.getValue().getStringWidth(o.getName()) > value)) continue;
            value = colorMode.fontSetting.getValue().getStringWidth(o.getName());
        }
        return value;
    }

    public Module getModuleByName(String name) {
        return this.getModuleMap().get(name.toLowerCase());
    }

    // Instantiates the module and collects its declared setting fields via reflection.
    private void registerModule(Class<? extends Module> clazz) {
        try {
            Module module = clazz.newInstance();
            for (Field field : module.getClass().getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(module);
                    if (value instanceof Setting) {
                        module.getSettings().add((Setting) value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            this.moduleMap.put(module.getName().toLowerCase(), module);
        } catch (Exception ignored) { }
    }

    public void saveConfigs() {
        File[] files = this.getConfigDir().listFiles();
        if (!this.configDir.exists()) {
            this.configDir.mkdir();
        } else if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }

        this.getModuleMap().values().forEach(module -> {
            File file = new File(this.configDir, module.getName() + getWriteSuffix());
            JsonObject jsonObject = new JsonObject();
            module.saveConfig(jsonObject, true);
            if (jsonObject.entrySet().isEmpty()) return;

            try {
                file.createNewFile();
            } catch (IOException e) {
                return;
            }

            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.write(new GsonBuilder().setPrettyPrinting().create().toJson(jsonObject));
            } catch (IOException e) {
                file.delete();
            }
        });

        files = this.configDir.listFiles();
        if (files == null || files.length == 0) {
            this.configDir.delete();
        }
    }

    public void loadConfigs() {
        this.getModuleMap().values().forEach(module -> {
            File file = new File(this.configDir, module.getName() + getReadSuffix());
            if (!file.exists()) return;

            try (FileReader fileReader = new FileReader(file)) {
                JsonElement parsedElement = new JsonParser().parse(fileReader);
                if (parsedElement.isJsonObject()) {
                    module.loadConfig(parsedElement.getAsJsonObject());
                }
            } catch (IOException | JsonParseException ignored) { }
        });
    }

    private static String getDispatchedName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(getDispatcherHandle(), MethodHandles.lookup(), "get", getSiteType(), 0x0L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle getDispatcherHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", getBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getBootstrapType() {
        final Class<?>[] p = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
        return MethodType.methodType(CallSite.class, p);
    }

    private static MethodType getSiteType() {
        final Class<?>[] p = new Class<?>[] {};
        return MethodType.methodType(String.class, p);
    }

    private static String getWriteSuffix() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(getDispatcherHandle(), MethodHandles.lookup(), "get", getSiteType(), 0x100000038L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String getReadSuffix() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(getDispatcherHandle(), MethodHandles.lookup(), "get", getSiteType(), 0x100000038L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily resolved call sites and handles, cached per cell together with any linkage failure.
    private static final class Linkage {
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError LinkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                LinkageError = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                LinkageError = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                LinkageError = new NoSuchFieldError(error.getMessage());
            LinkageError.initCause(error.getCause() == null ? error : error.getCause());
            return LinkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
