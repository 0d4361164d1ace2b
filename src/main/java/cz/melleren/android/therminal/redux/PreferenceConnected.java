package cz.melleren.android.therminal.redux;

/**
 * Implementers expose the preference key they are tied to through getKey().
 */
public interface PreferenceConnected {
    String getKey();
}
