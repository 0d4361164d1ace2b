package cz.melleren.android.therminal;

import d.a.b.j_2;
import d.a.b.k_2;
import d.a.b.l_2;
import d.a.b.o;
import d.a.b.s;
import d.a.b.t;

import java.lang.reflect.Type;

/**
 * Way to serialize classes that extend [HeaterState].
 */
public final class HeaterStateAdapter implements t<HeaterState>, k_2<HeaterState> {
    /**
     * Rebuilds the concrete subclass named by CLASSNAME from the INSTANCE element. Any failure,
     * checked exceptions included, is rethrown unwrapped.
     */
    @Override public HeaterState deserialize(l_2 json, Type type, j_2 context) {
        try {
            o root = json != null ? json.z() : null;
            l_2 classElement = root != null ? root.O("CLASSNAME") : null;
            String className = classElement != null ? classElement.E() : null;
            h.y.d.k_2.c(className);
            Class clazz = Class.forName(className);
            h.y.d.k_2.d(clazz, "Class.forName(className!!)");
            l_2 serialized = root != null ? root.O("INSTANCE") : null;
            HeaterState state = context != null ? (HeaterState) context.a(serialized,
                    (Class<? extends Object>) clazz) : null;
            h.y.d.k_2.c(state);
            return state;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes an object with CLASSNAME, the fully qualified class name, and INSTANCE, the
     * serialized state. Renaming or moving a state class leaves stored JSON holding a name that
     * Class.forName can no longer load.
     */
    @Override public l_2 serialize(HeaterState src, Type type, s context) {
        o root = new o();
        Class<? extends HeaterState> clazz = src != null ? src.getClass() : null;
        root.L("CLASSNAME", clazz != null ? clazz.getName() : null);
        root.J("INSTANCE", context != null ? context.b(src) : null);
        return root;
    }

    // Rethrows checked exceptions (e.g. from Class.forName) without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
