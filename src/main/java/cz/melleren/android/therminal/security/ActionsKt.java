/*
 * Holds a fixed list of ten setting keys for lock, alarm, arm, window and hatch actions, exposed
 * through a static getter.
 */
package cz.melleren.android.therminal.security;

public final class ActionsKt {
    private static final String[] connectedKeys = {"settingLockDoor", "settingAlarmOn", "settingArmOn",
            "settingWindowClose", "settingHatchClose", "settingUnlockDoor", "settingAlarmOff", "settingArmOff",
            "settingWindowOpen", "settingHatchOpen"};

    public static final String[] getConnectedKeys() {
        return connectedKeys;
    }
}
