/*
 * Holds a TextureFontRenderer reference; setValue assigns the given reference directly, and parse
 * ignores its input, so text never changes the value.
 */
package app.module.setting.impl;

import app.font.TextureFontRenderer;
import app.module.setting.Setting;

public class ObjectSetting extends Setting<TextureFontRenderer> {

    public ObjectSetting(String label, TextureFontRenderer defaultValue) {
        super(label, defaultValue);
    }

    public ObjectSetting(String name, TextureFontRenderer defaultValue, Setting dependency, String dependencyValue) {
        super(name, defaultValue, dependency, dependencyValue);
    }

    @Override
    public void setValue(TextureFontRenderer value) {
        this.value = value;
    }

    @Override
    public void parse(String in) {
    }
}
