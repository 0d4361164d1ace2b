package cz.melleren.android.therminal.security.status;

import cz.melleren.android.therminal.State;

import h.y.d.k_2;

public final class SelectorsKt {

    /**
     * Checks whether the alarm system is on.
     */
    public static final boolean isSecurityOn(State state) {
        k_2.e(state, "state");
        return securityStatus(state).getAlarm() == OnOffState.ON;
    }

    public static final SecurityStatusState securityStatus(State state) {
        k_2.e(state, "state");
        return state.getSecurityStatus();
    }

}
