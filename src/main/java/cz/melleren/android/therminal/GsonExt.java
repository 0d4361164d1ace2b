package cz.melleren.android.therminal;

import d.a.b.f_2;
import d.a.b.g_2;

import h.y.d.k_2;

public final class GsonExt {

    public static final GsonExt INSTANCE = new GsonExt();

    private static final f_2 gson;

    static {
        // Built once. HeaterStateAdapter is attached for HeaterState.class so stored states come
        // back as their concrete subclass.
        g_2 builder = new g_2();
        builder.c(HeaterState.class, new HeaterStateAdapter());
        f_2 created = builder.b();
        k_2.d(created, "builder.create()");
        gson = created;
    }

    private GsonExt() {
    }    // Prevents instantiation

    public final f_2 getGson() {
        return gson;
    }
}
