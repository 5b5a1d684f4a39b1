package app.module.setting.impl;

import app.module.setting.Setting;

/**
 * A setting the tab GUI leaves out of its rows.
 */
public abstract class HiddenSetting<T> extends Setting<T> {
    public HiddenSetting(String name, T value) {
        // Only the two-argument Setting constructor is reached, so a hidden setting never has a
        // dependency.
        super(name, value);
    }
}
