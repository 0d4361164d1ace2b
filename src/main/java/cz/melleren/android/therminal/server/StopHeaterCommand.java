/*
 * Heater-off command whose anti-command is a start command, rebuilt from the current settings and
 * device duration each time it is requested.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.Intrinsics;

public final class StopHeaterCommand extends HeaterCommand {
    public StopHeaterCommand(String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "text");
    }

    @Override
    public DeviceCommand getAntiCommand() {
        return HeaterCommand.Factory.startCommand();
    }
}
