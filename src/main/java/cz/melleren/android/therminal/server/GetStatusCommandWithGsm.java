package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Sends two requests in one text, separated by ";", so cell info comes back with the status.
 */
public final class GetStatusCommandWithGsm extends GetStatusCommand {
    public GetStatusCommandWithGsm() {
        this(false, 1, null);
    }

    public GetStatusCommandWithGsm(boolean z) {
        super(z, "GET STATUS;GET CELLINFO");
    }

    /**
     * Bit 0 of the mask means z falls back to false, so the no-argument constructor always passes
     * false.
     */
    public /* synthetic */ GetStatusCommandWithGsm(boolean z, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z);
    }
}
