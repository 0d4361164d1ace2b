/*
 * Status request that also asks for GPS data in the same text and keeps SECONDARY priority and the
 * fromUser flag. When mask bit 0 is set, the mask constructor sets fromUser to false.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetStatusCommandWithGps extends GetStatusCommand {

    public GetStatusCommandWithGps(boolean fromUser) {
        super(fromUser, "GET STATUS;GET GPSDATA");
    }

    public GetStatusCommandWithGps() {
        // Mask 1 selects the default, so this constructor gives fromUser false.
        this(false, 1, null);
    }

    public GetStatusCommandWithGps(boolean fromUser, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : fromUser);
    }


}
