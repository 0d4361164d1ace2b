/*
 * Heater-on command whose anti-command is a newly built stop command for the current heater type.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.Intrinsics;

public final class StartHeaterCommand extends HeaterCommand {
    public StartHeaterCommand(String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "text");
    }

    @Override
    public DeviceCommand getAntiCommand() {
        return HeaterCommand.Factory.stopCommand();
    }
}
