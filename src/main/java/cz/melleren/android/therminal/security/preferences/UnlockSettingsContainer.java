/*
 * Builds the unlock settings props from the app State by reading eleven selector values: five
 * enabled flags, five checked flags and one window-open dependant flag.
 */
package cz.melleren.android.therminal.security.preferences;

import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.containers.Container;
import cz.melleren.android.therminal.security.SelectorsKt;

import kotlin.jvm.internal.Intrinsics;

public final class UnlockSettingsContainer extends Container<UnlockSettingsProps> {

    @Override
    public UnlockSettingsProps getProps(State state) {
        // The Kotlin intrinsic throws at once if state is null, before any selector runs.
        Intrinsics.checkNotNullParameter(state, "state");
        // Arguments are positional booleans, so their order must match the UnlockSettingsProps
        // constructor: enabled flags, then checked flags in the same item order, then the
        // dependant flag.
        return new UnlockSettingsProps(SelectorsKt.isDoorUnlockEnabled(state),
                SelectorsKt.isArmOffEnabled(state), SelectorsKt.isAlarmOffEnabled(state),
                SelectorsKt.isWindowOpenEnabled(state), SelectorsKt.isHatchOpenEnabled(state),
                SelectorsKt.isDoorUnlockChecked(state), SelectorsKt.isArmOffChecked(state),
                SelectorsKt.isAlarmOffChecked(state), SelectorsKt.isWindowOpenChecked(state),
                SelectorsKt.isHatchOpenChecked(state), SelectorsKt.isWindowOpenDependant(state));
    }

}
