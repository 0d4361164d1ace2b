/*
 * Status request with SECONDARY priority that records whether the user asked for it. Its text
 * defaults to GET STATUS when a constructor leaves it out.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class GetStatusCommand extends DeviceCommand {

    public final boolean getFromUser() {
        return (this.fromUser);
    }

    private final boolean fromUser;

    @Override
    public long getPriority() {
        return PacketKt.PRIORITY_SECONDARY;
    }

    public GetStatusCommand(boolean fromUser, String text) {
        super(text);
        // The base constructor has already checked text by this point, so a null text fails there
        // first.
        Intrinsics.checkNotNullParameter(text, "text");
        this.fromUser = (fromUser);
    }

    public GetStatusCommand(boolean fromUser) {
        // Mask 2 keeps the given fromUser and replaces the null text with GET STATUS.
        this(fromUser, null, 2, null);
    }

    public GetStatusCommand() {
        // Mask 3 sets both defaults: fromUser false and the text GET STATUS.
        this(false, null, 3, null);
    }

    // Bit 0 of mask selects the default for fromUser, bit 1 the default text.
    public GetStatusCommand(boolean fromUser, String text, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : fromUser, (mask & 2) != 0 ? "GET STATUS" : text);
    }


}
