// Stand-in for the hidden string table: the project's "get" sites link here. It decodes nothing;
// each key gets one opaque private-use character, U+E000 + 512 * pool + index, the same in every class.
package a.a.a.h.b.b.s;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class Dispatcher {

    public static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, long key) {
        String text = String.valueOf((char) (0xE000 + 512 * (key >>> 32) + (key & 0xFFFFFFFFL)));
        return new ConstantCallSite(MethodHandles.constant(String.class, text).asType(type));
    }
}
