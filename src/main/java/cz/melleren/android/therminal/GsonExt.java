/*
 * Holds one shared Gson, built once in the static block, that reads and writes HeaterState values
 * through HeaterStateAdapter.
 */
package cz.melleren.android.therminal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class GsonExt {

    public static final GsonExt INSTANCE = new GsonExt();

    private static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // registerTypeAdapter matches the exact type HeaterState, so only values declared as
        // HeaterState pass through the adapter. The adapter then serializes with the concrete
        // subclass, which is not registered, and so does not recurse.
        builder.registerTypeAdapter(HeaterState.class, new HeaterStateAdapter());
        Gson created = builder.create();
        Intrinsics.checkNotNullExpressionValue(created, "builder.create()");
        gson = created;
    }

    private GsonExt() {
    }    // Prevents instantiation

    public final Gson getGson() {
        return gson;
    }
}
