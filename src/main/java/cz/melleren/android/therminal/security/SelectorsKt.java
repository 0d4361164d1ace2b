/*
 * Derives the lock and unlock option states and the command text from a State, reading capability
 * flags from the current config and user choices from its SecurityState. Each option has three
 * selectors: Available depends on the config alone, Checked also requires the stored setting or a
 * linked option, and Enabled says whether the user may still toggle it. Checking arm forces the
 * matching door option on and disables its toggle, and a window option configured as DEPENDENT
 * drives the sunroof option the same way. getLockCommand and getUnlockCommand join the checked
 * options into one SecurityCommand.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.ConfigParam;
import cz.melleren.android.therminal.State;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SelectorsKt {
    /**
     * Appends the checked actions in a fixed order: alarm, doors, windows, sunroof. For example,
     * with alarm on, door lock, arm on and window close checked but the sunroof not checked, the
     * text is "ALARM ON;DOORS LOCK +ARM;WINDOWS CLOSE". When nothing is checked the text is empty;
     * that is exactly the case where isLockCommandAvailable returns false.
     */
    public static final SecurityCommand getLockCommand(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        ArrayList arrayList = new ArrayList();
        if (isAlarmOnChecked(state)) {
            arrayList.add("ALARM ON");
        }
        // Arm only ever appears as a suffix to the door action, so when the doors are not
        // available in the config, a checked arm adds nothing. isDoorLockChecked is already true
        // whenever arm on is checked, so the else branch covers a door lock without arm.
        if (isDoorLockChecked(state) && isArmOnChecked(state)) {
            arrayList.add("DOORS LOCK +ARM");
        } else if (isDoorLockChecked(state)) {
            arrayList.add("DOORS LOCK");
        }
        if (isWindowCloseChecked(state)) {
            arrayList.add("WINDOWS CLOSE");
        }
        if (isHatchCloseChecked(state)) {
            arrayList.add("SUNROOF CLOSE");
        }
        // The separator is ";" with no prefix or postfix, and a limit of -1 means no truncation,
        // so the "..." marker is never added.
        return new SecurityCommand(CollectionsKt.joinToString(arrayList, ";", "", "", -1, "...", null));
    }

    /**
     * Mirrors getLockCommand using the unlock-side selectors, in the same order and with the same
     * joining.
     */
    public static final SecurityCommand getUnlockCommand(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        ArrayList arrayList = new ArrayList();
        if (isAlarmOffChecked(state)) {
            arrayList.add("ALARM OFF");
        }
        if (isDoorUnlockChecked(state) && isArmOffChecked(state)) {
            arrayList.add("DOORS UNLOCK +DISARM");
        } else if (isDoorUnlockChecked(state)) {
            arrayList.add("DOORS UNLOCK");
        }
        if (isWindowOpenChecked(state)) {
            arrayList.add("WINDOWS OPEN");
        }
        if (isHatchOpenChecked(state)) {
            arrayList.add("SUNROOF OPEN");
        }
        return new SecurityCommand(CollectionsKt.joinToString(arrayList, ";", "", "", -1, "...", null));
    }

    public static final boolean isAlarmOffAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Alarm on and alarm off are both gated by the same config flag, so they are always
        // available together.
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getAlarm();
    }

    public static final boolean isAlarmOffChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isAlarmOffAvailable(state) && security(state).getSettingAlarmOff();
    }

    public static final boolean isAlarmOffEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Nothing links to the alarm, so its toggle is enabled whenever it is available.
        return isAlarmOffAvailable(state);
    }

    public static final boolean isAlarmOnAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getAlarm();
    }

    public static final boolean isAlarmOnChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isAlarmOnAvailable(state) && security(state).getSettingAlarmOn();
    }

    public static final boolean isAlarmOnEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isAlarmOnAvailable(state);
    }

    public static final boolean isArmOffAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Arm on and arm off share the config arm flag.
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getArm();
    }

    public static final boolean isArmOffChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isArmOffAvailable(state) && security(state).getSettingArmOff();
    }

    public static final boolean isArmOffEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isArmOffAvailable(state);
    }

    public static final boolean isArmOnAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getArm();
    }

    public static final boolean isArmOnChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isArmOnAvailable(state) && security(state).getSettingArmOn();
    }

    public static final boolean isArmOnEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isArmOnAvailable(state);
    }

    public static final boolean isDoorLockAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getDoors();
    }

    public static final boolean isDoorLockChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // A checked arm on counts as door lock checked even if the stored door setting is false.
        // For example, with doors available, settingLockDoor false and arm on checked, this
        // returns true.
        return isDoorLockAvailable(state) && (security(state).getSettingLockDoor() || isArmOnChecked(state));
    }

    public static final boolean isDoorLockEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // The door toggle is disabled while arm on is checked, so the user cannot clear a door
        // lock that arm forces on.
        return isDoorLockAvailable(state) && !isArmOnChecked(state);
    }

    public static final boolean isDoorUnlockAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getDoors();
    }

    public static final boolean isDoorUnlockChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Unlock side of the same rule: a checked arm off forces door unlock checked.
        return isDoorUnlockAvailable(state) && (security(state).getSettingUnlockDoor() || isArmOffChecked(state));
    }

    public static final boolean isDoorUnlockEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isDoorUnlockAvailable(state) && !isArmOffChecked(state);
    }

    public static final boolean isHatchCloseAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Any value other than UNAVAILABLE counts as available, including DEPENDENT.
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getHatchClose() != ConfigParam.UNAVAILABLE;
    }

    public static final boolean isHatchCloseChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // The dependency is read from the window-close config, not from the hatch config. When it
        // is DEPENDENT, the sunroof follows the window checkbox and its own stored setting is
        // ignored.
        return isHatchCloseAvailable(state) && (isWindowCloseDependant(state) ? isWindowCloseChecked(state) : security(state).getSettingHatchClose());
    }

    public static final boolean isHatchCloseEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // The sunroof toggle is disabled while it follows the windows, because its own setting
        // would have no effect.
        return isHatchCloseAvailable(state) && !isWindowCloseDependant(state);
    }

    public static final boolean isHatchOpenAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getHatchOpen() != ConfigParam.UNAVAILABLE;
    }

    public static final boolean isHatchOpenChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Same rule for opening: a DEPENDENT window-open config makes the sunroof follow the
        // window-open checkbox.
        return isHatchOpenAvailable(state) && (isWindowOpenDependant(state) ? isWindowOpenChecked(state) : security(state).getSettingHatchOpen());
    }

    public static final boolean isHatchOpenEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isHatchOpenAvailable(state) && !isWindowOpenDependant(state);
    }

    public static final boolean isLockCommandAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // The same four checks that decide whether getLockCommand appends anything. Arm is covered
        // through isDoorLockChecked.
        return isAlarmOnChecked(state) || isDoorLockChecked(state) || isWindowCloseChecked(state) || isHatchCloseChecked(state);
    }

    public static final boolean isLockSettingsAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // True when the config offers at least one lock-side capability, whether or not anything
        // is checked.
        return isDoorLockAvailable(state) || isArmOnAvailable(state) || isAlarmOnAvailable(state) || isWindowCloseAvailable(state) || isHatchCloseAvailable(state);
    }

    public static final boolean isUnlockCommandAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isAlarmOffChecked(state) || isDoorUnlockChecked(state) || isWindowOpenChecked(state) || isHatchOpenChecked(state);
    }

    public static final boolean isUnlockSettingsAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isDoorUnlockAvailable(state) || isArmOffAvailable(state) || isAlarmOffAvailable(state) || isWindowOpenAvailable(state) || isHatchOpenAvailable(state);
    }

    public static final boolean isWindowCloseAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getWindowsClose() != ConfigParam.UNAVAILABLE;
    }

    public static final boolean isWindowCloseChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isWindowCloseAvailable(state) && security(state).getSettingWindowClose();
    }

    public static final boolean isWindowCloseDependant(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Only DEPENDENT returns true. An available but independent window config leaves the
        // sunroof on its own setting.
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getWindowsClose() == ConfigParam.DEPENDENT;
    }

    public static final boolean isWindowCloseEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isWindowCloseAvailable(state);
    }

    public static final boolean isWindowOpenAvailable(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getWindowsOpen() != ConfigParam.UNAVAILABLE;
    }

    public static final boolean isWindowOpenChecked(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isWindowOpenAvailable(state) && security(state).getSettingWindowOpen();
    }

    public static final boolean isWindowOpenDependant(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return cz.melleren.android.therminal.SelectorsKt.config(state).getCurrentConfig().getWindowsOpen() == ConfigParam.DEPENDENT;
    }

    public static final boolean isWindowOpenEnabled(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return isWindowOpenAvailable(state);
    }

    public static final SecurityState security(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Every Checked selector reads the user's stored choices through this accessor.
        return state.getSecurity();
    }
}
