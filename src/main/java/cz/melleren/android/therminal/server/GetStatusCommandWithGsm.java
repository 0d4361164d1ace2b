package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Sends two requests in one text, separated by ";", so cell info comes back with the status.
 */
public final class GetStatusCommandWithGsm extends GetStatusCommand {
    public GetStatusCommandWithGsm() {
        this(false, 1, null);
    }

    public GetStatusCommandWithGsm(boolean fromUser) {
        super(fromUser, "GET STATUS;GET CELLINFO");
    }

    /**
     * Bit 0 of the mask means fromUser falls back to false, so the no-argument constructor always passes
     * false.
     */
    public /* synthetic */ GetStatusCommandWithGsm(boolean fromUser, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : fromUser);
    }
}
