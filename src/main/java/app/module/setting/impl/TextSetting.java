/*
 * Text setting whose setValue and parse both store the given string directly. Neither applies any
 * conversion or check, so null is stored as is.
 */
package app.module.setting.impl;

import app.module.setting.Setting;
public class TextSetting extends Setting<String> {
    public TextSetting(String name, String string) {
        super(name, string);
    }

    public TextSetting(String name, String value, Setting parent, String parentBool) {
        super(name, value, parent, parentBool);
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void parse(String value) {
        this.value = value;
    }
}
