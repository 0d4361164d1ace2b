/*
 * Server command with the text DATA, sent with PRIMARY priority.
 */
package cz.melleren.android.therminal.server;

public final class GetDataCommand extends ServerCommand {

    @Override
    public long getPriority() {
        return PacketKt.PRIORITY_PRIMARY;
    }

    public GetDataCommand() {
        super("DATA");
    }
}
