/*
 * Converts any HeaterState to JSON and back while keeping its concrete class. serialize wraps the
 * object as {"CLASSNAME": full class name, "INSTANCE": its fields}. deserialize reads the class
 * name, loads that class with Class.forName and lets Gson fill an instance of it from INSTANCE.
 */
package cz.melleren.android.therminal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Way to serialize classes that extend [HeaterState].
 */
public final class HeaterStateAdapter implements JsonSerializer<HeaterState>, JsonDeserializer<HeaterState> {
    @Override public HeaterState deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            // A missing CLASSNAME leaves className null and the Intrinsics check throws, and an
            // unknown name makes Class.forName throw. In both cases the catch rethrows the
            // exception unchanged.
            JsonObject root = json != null ? json.getAsJsonObject() : null;
            JsonElement classElement = root != null ? root.get("CLASSNAME") : null;
            String className = classElement != null ? classElement.getAsString() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(className);
            Class clazz = Class.forName(className);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(clazz, "Class.forName(className!!)");
            JsonElement serialized = root != null ? root.get("INSTANCE") : null;
            // Deserializing as the concrete class rather than HeaterState bypasses this adapter.
            // Transient fields, such as the subscriptions in the command-sent and completed
            // states, come back null.
            HeaterState state = context != null ? (HeaterState) context.deserialize(serialized,
                    (Class<? extends Object>) clazz) : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(state);
            return state;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override public JsonElement serialize(HeaterState src, Type type, JsonSerializationContext context) {
        JsonObject root = new JsonObject();
        Class<? extends HeaterState> clazz = src != null ? src.getClass() : null;
        // With a null src, both entries are null. context.serialize(src) uses the runtime class of
        // src, for example HeaterStateOff, so its private fields and the inherited created
        // timestamp end up under INSTANCE.
        root.addProperty("CLASSNAME", clazz != null ? clazz.getName() : null);
        root.add("INSTANCE", context != null ? context.serialize(src) : null);
        return root;
    }

    // Rethrows checked exceptions (e.g. from Class.forName) without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
