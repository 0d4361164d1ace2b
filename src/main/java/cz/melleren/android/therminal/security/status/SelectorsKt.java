/*
 * Status selectors that read the security status sub-state from State. isSecurityOn builds on
 * securityStatus and is true only when the alarm field is ON, so UNKNOWN and OBSOLETE both count
 * as off.
 */
package cz.melleren.android.therminal.security.status;

import cz.melleren.android.therminal.State;

import kotlin.jvm.internal.Intrinsics;

public final class SelectorsKt {

    /**
     * Checks whether the alarm system is on.
     */
    public static final boolean isSecurityOn(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return securityStatus(state).getAlarm() == OnOffState.ON;
    }

    public static final SecurityStatusState securityStatus(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return state.getSecurityStatus();
    }

}
