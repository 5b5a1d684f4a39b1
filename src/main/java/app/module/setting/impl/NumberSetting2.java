/*
 * Holds a numeric setting of some Number subtype, together with its minimum, maximum, default,
 * soft limit and hard limit. The value and both limits are written through lazily linked call
 * sites, which are bootstrapped by AltDispatcher and cached in NumberLinkage cells. parse turns
 * text into a Number by passing the minimum's runtime class to its own site, then writes the
 * result through setValue. Each result is cast to T without a check.
 */
package app.module.setting.impl;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.Setting;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class NumberSetting2<T extends Number> extends Setting<T> {
    private T minimum;
    private T maximum;
    private T defaultValue;
    private T softLimit;
    private T hardLimit;

    /**
     * The constructors store minimum, maximum and both limits as given, without calling the
     * clamping setters, so the limits are not adjusted against minimum and maximum until
     * setSoftLimit or setHardLimit is called.
     */
    public NumberSetting2(String name, T minimum, T maximum, T defaultValue, T softLimit, T hardLimit) {
        // defaultValue is handed to the parent as the initial value, unclamped, and is also kept
        // in this class's field.
        super(name, defaultValue);
        this.minimum = minimum;
        this.maximum = maximum;
        this.defaultValue = defaultValue;
        this.softLimit = softLimit;
        this.hardLimit = hardLimit;
    }

    /**
     * Same storage as the first constructor. The dependency setting and the dependency value go
     * only to the parent.
     */
    public NumberSetting2(String name, T minimum, T maximum, T defaultValue, T softLimit, T hardLimit, Setting dependency, String dependencyValue) {
        super(name, defaultValue, dependency, dependencyValue);
        this.minimum = minimum;
        this.maximum = maximum;
        this.defaultValue = defaultValue;
        this.softLimit = softLimit;
        this.hardLimit = hardLimit;
    }

    @Override
    public T getValue() {
        // The parent's field is cast to T without a check.
        return (T) value;
    }

    @Override
    public void setValue(T number) {
        // Every write goes through clampValue, including writes from parse. The cast to T is
        // unchecked, so nothing here checks that the returned Number has the setting's own class.
        this.value = (T) clampValue(number, minimum, maximum);
    }

    @Override
    public void parse(String number) {
        try {
            // The runtime class of the minimum picks the type to parse into (the value itself may
            // be null).
            setValue((T) parseNumber(number, minimum.getClass()));
        } catch (NumberFormatException ignored) {

        }
    }

    public T getMinimum() {
        return minimum;
    }

    public T getMaximum() {
        return maximum;
    }

    public T getSoftLimit() {
        return softLimit;
    }

    public T getHardLimit() {
        return hardLimit;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Changing the default touches only this field. The parent's current value is not updated, and
     * the default is not clamped.
     */
    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setSoftLimit(T softLimit) {
        // The soft limit goes through its own site in cell 3, which has the same type and extra
        // arguments as clampValue, and is bounded by minimum and maximum rather than by the hard
        // limit.
        this.softLimit = (T) clampSoftLimit(softLimit, minimum, maximum);
    }

    public void setHardLimit(T hardLimit) {
        // The hard limit uses its own site in cell 4, with the same arguments.
        this.hardLimit = (T) clampHardLimit(hardLimit, minimum, maximum);
    }

    /**
     * The call site in cell 0 has type (Number, Number, Number)Number, with extra arguments 0L and
     * 1. The linking and caching follow the pattern of BooleanParser's sites.
     */
    private static Number clampValue(Number number, Number minimum, Number maximum) {
        NumberLinkage linked = NumberLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = NumberLinkage.store(0, NumberLinkage.createCallSite(
                        NumberSetting2.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "call",
                        NumberSetting2.clampType(),
                        0L,
                        1
                ), null);
            } catch (LinkageError error) {
                linked = NumberLinkage.store(0, null, error);
            }
        }
        try {
            // All three parameters are declared as Number, so the call matches clampType() exactly
            // whatever subclass of Number the values have at runtime.
            return (Number)((CallSite)linked.get()).getTarget().invokeExact(number, minimum, maximum);
        } catch (Throwable throwable) {
            throw NumberLinkage.rethrow(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all four sites, so findStatic runs at most
     * once, apart from a race before the first store.
     */
    private static MethodHandle bootstrapHandle() {
        NumberLinkage linked = NumberLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = NumberLinkage.store(1, MethodHandles.lookup().findStatic(
                        AltDispatcher.class,
                        "bootstrap",
                        NumberSetting2.bootstrapType()
                ), null);
            } catch (ReflectiveOperationException error) {
                linked = NumberLinkage.store(1, null, NumberLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = NumberLinkage.store(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * findStatic needs this exact type: a CallSite result and the parameters (Lookup, String,
     * MethodType, long, int).
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                CallSite.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE}
        );
    }

    private static MethodType clampType() {
        return MethodType.methodType(
                Number.class,
                new Class[]{Number.class, Number.class, Number.class}
        );
    }

    /**
     * The site in cell 2 has type (String, Class)Number. It is the only site here whose first
     * extra argument is 1L instead of 0L.
     */
    private static Number parseNumber(String number, Class number1) {
        NumberLinkage linked = NumberLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = NumberLinkage.store(2, NumberLinkage.createCallSite(
                        NumberSetting2.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "call",
                        NumberSetting2.parseType(),
                        1L,
                        1
                ), null);
            } catch (LinkageError error) {
                linked = NumberLinkage.store(2, null, error);
            }
        }
        try {
            return (Number)((CallSite)linked.get()).getTarget().invokeExact(number, number1);
        } catch (Throwable throwable) {
            throw NumberLinkage.rethrow(throwable);
        }
    }

    private static MethodType parseType() {
        return MethodType.methodType(
                Number.class,
                new Class[]{String.class, Class.class}
        );
    }

    private static Number clampSoftLimit(Number number, Number minimum, Number maximum) {
        NumberLinkage linked = NumberLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = NumberLinkage.store(3, NumberLinkage.createCallSite(
                        NumberSetting2.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "call",
                        NumberSetting2.clampType(),
                        0L,
                        1
                ), null);
            } catch (LinkageError error) {
                linked = NumberLinkage.store(3, null, error);
            }
        }
        try {
            return (Number)((CallSite)linked.get()).getTarget().invokeExact(number, minimum, maximum);
        } catch (Throwable throwable) {
            throw NumberLinkage.rethrow(throwable);
        }
    }

    private static Number clampHardLimit(Number number, Number minimum, Number maximum) {
        NumberLinkage linked = NumberLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = NumberLinkage.store(4, NumberLinkage.createCallSite(
                        NumberSetting2.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "call",
                        NumberSetting2.clampType(),
                        0L,
                        1
                ), null);
            } catch (LinkageError error) {
                linked = NumberLinkage.store(4, null, error);
            }
        }
        try {
            return (Number)((CallSite)linked.get()).getTarget().invokeExact(number, minimum, maximum);
        } catch (Throwable throwable) {
            throw NumberLinkage.rethrow(throwable);
        }
    }

    // Caches each resolved call site or bootstrap handle (or its linkage failure), one cell per site.
    private static final class NumberLinkage {
        /**
         * Holds five cells, for sites 0, 2, 3 and 4 and the shared bootstrap handle in cell 1.
         */
        static final AtomicReferenceArray<NumberLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        NumberLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * The first entry stored wins, and racing callers all receive it.
         */
        static NumberLinkage store(int index, Object resolved, LinkageError error) {
            cells.compareAndSet(index, null, new NumberLinkage(resolved, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Works as in BooleanParser: a wrong result class or target type is wrapped in
         * BootstrapMethodError, and Errors pass through.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error jvmError) {
                throw jvmError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a Lookup as the first of at least two bootstrap parameters, then converts the
         * result to the class in arguments[2].
         */
        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error jvmError) {
                throw jvmError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError, keeping an existing
         * LinkageError cause as is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    converted = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    converted = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    converted = new NoSuchFieldError(error.getMessage());
                }
                converted.initCause(error.getCause() == null ? error : error.getCause());
                return converted;
            }
        }

        /**
         * Throws any throwable unchanged without a throws clause, because T is inferred as
         * RuntimeException.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
            throw (T)error;
        }
    }
}
