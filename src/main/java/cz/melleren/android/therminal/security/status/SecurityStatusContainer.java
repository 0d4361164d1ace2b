/*
 * Connects the security status screen to the app State and to the unit. getProps only reads: it
 * gathers the status, the lock and unlock commands with their availability, the unread alarm
 * count, the last trigger, the current device config, the long-press setting and the triggered
 * zones into one SecurityStatusProps. sendCommand is the method with side effects: it gives haptic
 * feedback and then hands a SecurityCommand to the device's command sender.
 */
package cz.melleren.android.therminal.security.status;

import cz.melleren.android.therminal.Device;
import cz.melleren.android.therminal.DeviceConfig;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.TherminalApplication;
import cz.melleren.android.therminal.containers.Container;
import cz.melleren.android.therminal.security.SecurityCommand;
import cz.melleren.android.therminal.security.SecurityTrigger;
import cz.melleren.android.therminal.security.SecurityZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class SecurityStatusContainer extends Container<SecurityStatusProps> {

    /**
     * Vibration length passed to the vibrator each time a command is sent.
     */
    private static final long VIBRATION_DURATION = 50L;
    public static final Companion Companion = new Companion(null);

    /**
     * Vibrates the device and sends the command to the unit.
     */
    public final void sendCommand(SecurityCommand command) {
        Intrinsics.checkNotNullParameter(command, "command");
        // Vibration comes before sending, so feedback is given even if the send call then throws.
        TherminalApplication.Companion.getAppComponent().vibrator().vibrate(
                VIBRATION_DURATION);
        Device.INSTANCE.getCommandSender().sendCommand(command);
    }

    @Override
    public SecurityStatusProps getProps(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // The status comes from this package's SelectorsKt, while the other reads use the security
        // package's SelectorsKt, which has the same simple name; that is why those calls are fully
        // qualified.
        SecurityStatusState status = SelectorsKt.securityStatus(state);
        SecurityCommand lockCommand = cz.melleren.android.therminal.security.SelectorsKt.getLockCommand(
                state);
        SecurityCommand unlockCommand = cz.melleren.android.therminal.security.SelectorsKt.getUnlockCommand(
                state);
        boolean lockCommandAvailable = cz.melleren.android.therminal.security.SelectorsKt.isLockCommandAvailable(
                state);
        boolean unlockCommandAvailable = cz.melleren.android.therminal.security.SelectorsKt.isUnlockCommandAvailable(
                state);
        // Unread alarms, the last trigger and the triggered zones all come from the same security
        // sub-state, each read through its own selector call.
        int unreadAlarms = cz.melleren.android.therminal.security.SelectorsKt.security(
                state).getUnreadAlarms();
        SecurityTrigger lastAlarmTrigger = cz.melleren.android.therminal.security.SelectorsKt.security(
                state).getLastTrigger();

        DeviceConfig config = cz.melleren.android.therminal.SelectorsKt.config(
                state).getCurrentConfig();

        // The long-press flag comes straight from the settings in State, not from a selector.
        boolean longPress = state.getSettings().getLongPress();

        Set<SecurityZone> triggeredZones = cz.melleren.android.therminal.security.SelectorsKt.security(
                state).getTriggeredZones();

        // The constructor takes these ten values by position, so adding or reordering a prop needs
        // the same change here.
        return new SecurityStatusProps(status, lockCommand, unlockCommand, lockCommandAvailable,
                unlockCommandAvailable, config, longPress, triggeredZones, unreadAlarms, lastAlarmTrigger);
    }

    /**
     * Holds no members; the marker constructor only delegates to the private one and is used to
     * create the static instance above.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
