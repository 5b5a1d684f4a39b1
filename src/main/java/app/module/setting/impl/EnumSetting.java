/*
 * Holds one constant of an enum and can cycle forward or backward through, or parse, every
 * constant of that enum type. The constants are captured once from the default value's declaring
 * class.
 */
package app.module.setting.impl;

import app.module.setting.Setting;

public class EnumSetting<T extends Enum<T>> extends Setting<T> {
    private final T[] constants;

    public EnumSetting(String name, T defaultValue) {
        super(name, defaultValue);
        // A null default throws NullPointerException here, because its class is needed to find the
        // constants.
        constants = enumValues(defaultValue);
    }

    public EnumSetting(String name, T defaultValue, Setting dependency, String dependencyValue) {
        super(name, defaultValue, dependency, dependencyValue);
        constants = enumValues(defaultValue);
    }

    public T[] enumValues(T enumValue) {
        // getDeclaringClass also works for constants with class bodies; getEnumConstants returns
        // them in ordinal order, so array index equals ordinal.
        return (T[]) enumValue.getDeclaringClass().getEnumConstants();
    }

    public String getLabel() {
        return getValue().toString();
    }

    public T[] getConstants() {
        return constants;
    }
    
    public Object[] valuesOf(EnumSetting setting) {
    	return setting.getConstants();
    }

    public void selectNext() {
        T selected = getValue();

        for (T constant : constants) {
            if (constant == selected) {
                // Wraps from last to first; with three constants, ordinal 2 moves to index 0.
                if (constant.ordinal() == constants.length - 1) {
                    constant = constants[0];
                } else {
                    constant =  constants[constant.ordinal() + 1];
                }
                setValue(constant);
                return;
            }
        }
    }

    public void selectPrevious() {
        T selected = getValue();

        for (T constant : constants) {
            if (constant == selected) {
                // Wraps from first to last; with three constants, ordinal 0 moves to index 2.
                if (constant.ordinal() == 0) {
                    constant = constants[constants.length - 1];
                } else {
                    constant = constants[constant.ordinal() - 1];
                }
                setValue(constant);
                return;
            }
        }
    }

    @Override
    public void parse(String in) {
        // The name match ignores case; if no constant matches, the value is left unchanged.
        for (T constant : constants)
            if (constant.name().equalsIgnoreCase(in))
                setValue(constant);
    }

}
