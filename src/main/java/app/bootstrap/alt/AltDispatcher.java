package app.bootstrap.alt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links the hidden "call" sites. The table calls.txt names one target per caller class, key and
 * method type: a line "caller key (types)return target", where target is owner.member, owner.new
 * for a constructor, or owner.field for a field read (no arguments) or write (one argument).
 * Instance members take the receiver as the first argument of the site. A nested class's sites
 * may be listed under its top-level class.
 */
public class AltDispatcher {

    private static final Map<String, String> TABLE = new HashMap<>();

    static {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AltDispatcher.class.getResourceAsStream("calls.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 4 && !parts[0].startsWith("#")) {
                    TABLE.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
                }
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, long key, int kind) throws ReflectiveOperationException {
        String caller = lookup.lookupClass().getName();
        String site = caller + " " + key + " " + type;
        // A nested class's sites are listed under its own name or else under its top-level class.
        String target = TABLE.getOrDefault(site, TABLE.get(caller.replaceAll("\\$.*", "") + " " + key + " " + type));
        if (target == null) {
            throw new BootstrapMethodError("no call target for " + site);
        }
        int dot = target.lastIndexOf('.');
        Class<?> owner = Class.forName(target.substring(0, dot), true, lookup.lookupClass().getClassLoader());
        return new ConstantCallSite(resolve(lookup, owner, target.substring(dot + 1), type).asType(type));
    }

    private static MethodHandle resolve(MethodHandles.Lookup lookup, Class<?> owner, String member, MethodType type) throws ReflectiveOperationException {
        // The project's and the game's classes open their private members; library classes their public ones.
        MethodHandles.Lookup access = owner.getModule().isNamed() ? MethodHandles.publicLookup() : MethodHandles.privateLookupIn(owner, lookup);
        List<MethodHandle> candidates = new ArrayList<>();
        if (member.equals("new")) {
            for (Constructor<?> constructor : owner.getDeclaredConstructors()) {
                if (opens(access, constructor.getModifiers())) candidates.add(access.unreflectConstructor(constructor));
            }
        }
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(member) && !method.isBridge() && opens(access, method.getModifiers())) {
                    candidates.add(access.unreflect(method));
                }
            }
            for (Field field : c.getDeclaredFields()) {
                if (!field.getName().equals(member) || !opens(access, field.getModifiers())) continue;
                boolean read = type.parameterCount() == (Modifier.isStatic(field.getModifiers()) ? 0 : 1);
                candidates.add(read ? access.unreflectGetter(field) : access.unreflectSetter(field));
            }
        }
        for (Class<?> c : owner.getInterfaces()) {
            for (Method method : c.getMethods()) {
                if (method.getName().equals(member)) candidates.add(access.unreflect(method));
            }
        }
        // An exact type wins over one that only converts (boxing, widening, casts).
        for (MethodHandle handle : candidates) {
            if (handle.type().equals(type)) return handle;
        }
        for (MethodHandle handle : candidates) {
            if (handle.type().parameterCount() != type.parameterCount()) continue;
            try {
                return (handle.isVarargsCollector() ? handle.asFixedArity() : handle).asType(type);
            } catch (WrongMethodTypeException ignored) { }
        }
        throw new NoSuchMethodException(owner.getName() + "." + member + type);
    }

    // A private lookup opens every member, a public one only public members.
    private static boolean opens(MethodHandles.Lookup access, int modifiers) {
        return (access.lookupModes() & MethodHandles.Lookup.PRIVATE) != 0 || Modifier.isPublic(modifiers);
    }
}
