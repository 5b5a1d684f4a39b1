package app.module.setting.impl;

import app.font.TextureFontRenderer;
import app.module.setting.Setting;

public class ObjectSetting extends Setting<TextureFontRenderer> {

    public ObjectSetting(String label, TextureFontRenderer defaultValue) {
        super(label, defaultValue);
    }

    public ObjectSetting(String name, TextureFontRenderer defaultValue, Setting vs, String bl2) {
        super(name, defaultValue, vs, bl2);
    }

    @Override
    public void setValue(TextureFontRenderer value) {
        // Stored directly with no check, so null is accepted.
        this.value = value;
    }

    @Override
    public void parse(String in) {
    }
}
