package app.module.setting;

/**
 * A module's setting: a named value that parses itself from text. A setting with a dependency is
 * in force only while the dependency's value, by name, equals the dependency value.
 */
public abstract class Setting<T> {
    private final String name;
    protected T value;
    /**
     * This is null when the setting has no dependency; dependencyValue is then null too.
     */
    private Setting dependency;
    private String dependencyValue;

    public Setting(String name, T value) {
        this.name = name;
        this.value = value;
    }

    /**
     * dependencyValue must match the dependency's getValueName text exactly for this setting to be
     * in force.
     */
    public Setting(String name, T value, Setting dependency, String dependencyValue) {
        this(name, value);
        this.dependency = dependency;
        this.dependencyValue = dependencyValue;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public abstract void parse(String in);

    public Setting getDependency() {
        return dependency;
    }

    public String getDependencyValue() {
        return dependencyValue;
    }

    /**
     * The value by name, as dependants compare it with their dependency value.
     */
    public String getValueName() {
        // String.valueOf gives "null" for a null value. For an enum it gives the constant's
        // toString.
        return String.valueOf(getValue());
    }
}
