/*
 * Sends the fixed text "INIT PUSH" and keeps the push token in a separate field rather than in the
 * text. It reports PRIORITY_PRIMARY (0) and is kept out of the log.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.Intrinsics;

public final class InitPushCommand extends ServerCommand {
    private final String token;

    @Override
    public boolean displayInLog() {
        return false;
    }

    @Override
    public long getPriority() {
        return PacketKt.PRIORITY_PRIMARY;
    }

    public InitPushCommand(String str) {
        super("INIT PUSH");
        Intrinsics.checkNotNullParameter(str, "token");
        this.token = str;
    }

    public final String getToken() {
        return this.token;
    }
}
