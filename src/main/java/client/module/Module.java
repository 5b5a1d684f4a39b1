package client.module;

import app.client.core.Client;
import app.module.setting.Setting;
import app.module.setting.impl.NumberSetting2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.client.Minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature switched by a key. While enabled it is bound on the client's event bus.
 */
public class Module {
    private static final Gson GSON = new Gson();
    private final String name;
    private final Category category;
    private final int color;
    private final List<Setting> settings = new ArrayList<>();
    private String description;
    private String suffix;
    private boolean hidden;
    private boolean enabled;
    private int keyBind;
    private String tag;
    private String alias;
    private String details;
    private String author;

    public Module(String name, Category category, int color) {
        this.name = name;
        this.category = category;
        this.color = color;
    }

    public Minecraft mc() {
        return Minecraft.getMinecraft();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            Client.ClientInstance.getEventBus().bind(this);
            onEnable();
        } else {
            Client.ClientInstance.getEventBus().unbind(this);
            onDisable();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getKeyBind() {
        return keyBind;
    }

    public void setKeyBind(int keyBind) {
        this.keyBind = keyBind;
    }

    /**
     * Writes the enabled state, the key and each setting's value into the object; a range
     * setting's value is its two limits.
     */
    public void saveConfig(JsonObject object, boolean withState) {
        if (withState) {
            object.addProperty("enabled", enabled);
            object.addProperty("key", keyBind);
        }
        for (Setting setting : settings) {
            Object value = setting.getValue();
            if (setting instanceof NumberSetting2) {
                NumberSetting2 range = (NumberSetting2) setting;
                object.add(setting.getName(), GSON.toJsonTree(new Number[]{range.getSoftLimit(), range.getHardLimit()}));
            } else if (value instanceof Enum) {
                object.addProperty(setting.getName(), ((Enum) value).name());
            } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                object.add(setting.getName(), GSON.toJsonTree(value));
            }
        }
    }

    public void loadConfig(JsonObject object) {
        if (object.has("key")) setKeyBind(object.get("key").getAsInt());
        for (Setting setting : settings) {
            JsonElement element = object.get(setting.getName());
            Object value = setting.getValue();
            if (element != null && setting instanceof NumberSetting2) {
                NumberSetting2 range = (NumberSetting2) setting;
                range.setSoftLimit(GSON.fromJson(element.getAsJsonArray().get(0), range.getSoftLimit().getClass()));
                range.setHardLimit(GSON.fromJson(element.getAsJsonArray().get(1), range.getHardLimit().getClass()));
                continue;
            }
            if (element == null || value == null) continue;
            if (value instanceof Enum) {
                setting.parse(element.getAsString());
            } else {
                setting.setValue(GSON.fromJson(element, value.getClass()));
            }
        }
        if (object.has("enabled")) setEnabled(object.get("enabled").getAsBoolean());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The widest setting label in the game's font: the name, and the value of enum and number
     * settings or the limits of range settings, whose rows show them.
     */
    public int getSettingsWidth() {
        int width = 0;
        for (Setting setting : settings) {
            Object value = setting.getValue();
            String label = setting instanceof NumberSetting2 ? setting.getName() + ((NumberSetting2) setting).getSoftLimit() + ((NumberSetting2) setting).getHardLimit()
                    : value instanceof Enum || value instanceof Number ? setting.getName() + setting.getValueName() : setting.getName();
            width = Math.max(width, mc().fontRendererObj.getStringWidth(label));
        }
        return width;
    }

    public enum Category {
        COMBAT, MOVEMENT, PLAYER, RENDER, MISC, CHAT, DEFAULT, bed;

        public String getDisplayName() {
            return name().substring(0, 1).toUpperCase() + name().substring(1).toLowerCase();
        }

        public String getIcon() {
            return getDisplayName().substring(0, 1);
        }
    }
}
