package cz.melleren.android.therminal;

/**
 * Limits in minutes: 60 * 3 = 180 for electrical, 60 * 2 = 120 for fuel.
 */
public final class SettingsManagerKt {

    /**
     * Maximum electrical heater duration in minutes
     */
    public static final int ELECTRICAL_DURATION_MAX = 60 * 3;

    /**
     * Maximum fuel heater duration in minutes
     */
    public static final int FUEL_DURATION_MAX = 60 * 2;
}
