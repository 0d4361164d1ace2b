/*
 * Maps app state to lock/unlock settings props, taking both availability flags from the security
 * selectors; the lock flag comes first and the unlock flag second.
 */
package cz.melleren.android.therminal.fragments;

import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.containers.Container;
import cz.melleren.android.therminal.security.SelectorsKt;

public final class LockUnlockSettingsContainer extends Container<LockUnlockSettingsProps> {
    @Override
    public LockUnlockSettingsProps getProps(State state) {
        return new LockUnlockSettingsProps(SelectorsKt.isLockSettingsAvailable(state), SelectorsKt.isUnlockSettingsAvailable(state));
    }
}
