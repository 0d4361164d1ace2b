/*
 * Builds the lock settings props from the app State by reading eleven selector values: five
 * enabled flags, five checked flags and one window-close dependant flag.
 */
package cz.melleren.android.therminal.security.preferences;

import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.containers.Container;
import cz.melleren.android.therminal.security.SelectorsKt;

import kotlin.jvm.internal.Intrinsics;

public final class LockSettingsContainer extends Container<LockSettingsProps> {

    @Override
    public LockSettingsProps getProps(State state) {
        // The Kotlin intrinsic throws at once if state is null, before any selector runs.
        Intrinsics.checkNotNullParameter(state, "state");
        // Arguments are positional booleans, so their order must match the LockSettingsProps
        // constructor: enabled flags, then checked flags in the same item order, then the
        // dependant flag.
        return new LockSettingsProps(SelectorsKt.isDoorLockEnabled(state),
                SelectorsKt.isArmOnEnabled(state), SelectorsKt.isAlarmOnEnabled(state),
                SelectorsKt.isWindowCloseEnabled(state), SelectorsKt.isHatchCloseEnabled(state),
                SelectorsKt.isDoorLockChecked(state), SelectorsKt.isArmOnChecked(state),
                SelectorsKt.isAlarmOnChecked(state), SelectorsKt.isWindowCloseChecked(state),
                SelectorsKt.isHatchCloseChecked(state), SelectorsKt.isWindowCloseDependant(state));
    }

}
