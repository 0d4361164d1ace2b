/*
 * Persists state slices as JSON strings in a private SharedPreferences file named STATE, keyed by
 * each enum constant's name. Subclasses supply only slicer. load and save share the preferences
 * object and the single editor created in the constructor.
 */
package cz.melleren.android.therminal.redux;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cz.melleren.android.therminal.GsonExt;

import com.google.gson.JsonParseException;

import java.util.Map;

public abstract class SharedPreferencesSaver<T extends Enum<T>, S> implements IStateSaver<T, S> {
    private final Context context;
    private final SharedPreferences prefs;
    @SuppressLint("CommitPrefEdits")
    private final SharedPreferences.Editor editor;

    public SharedPreferencesSaver(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("STATE", Context.MODE_PRIVATE);
        // The editor is created once and reused by every save call.
        editor = prefs.edit();
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public <P> P load(T key, P defaultValue, Class<? extends P> clazz) {
        // Keys are enum names, so renaming a constant leaves values saved under the old name
        // unreachable, and load returns the default for them.
        String string = prefs.getString(key.name(), null);
        if (string == null) {
            return defaultValue;
        }
        // Stored JSON that Gson cannot parse as clazz falls back to the default instead of failing
        // the load.
        try {
            return GsonExt.INSTANCE.getGson().fromJson(string, clazz);
        } catch (JsonParseException e) {
            return defaultValue;
        }
    }

    @Override
    public void save(T key, Object o) {
        // The object is serialized with the shared Gson instance and written with apply, which
        // returns before the write reaches disk.
        editor.putString(key.name(), GsonExt.INSTANCE.getGson().toJson(o)).apply();
    }

    @Override
    public abstract Map<T, Object> slicer(S state);
}
