/*
 * Command with the fixed text "WAIT" that reports PRIORITY_WAIT (20).
 */
package cz.melleren.android.therminal.server;

public final class WaitCommand extends ServerCommand {
    @Override
    public long getPriority() {
        return PacketKt.PRIORITY_WAIT;
    }

    public WaitCommand() {
        super("WAIT");
    }
}
