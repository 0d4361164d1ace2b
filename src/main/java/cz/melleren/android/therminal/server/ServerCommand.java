/*
 * Base for the server commands; it only adds a null check on the text to DeviceCommand.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.Intrinsics;

public abstract class ServerCommand extends DeviceCommand {
    public ServerCommand(String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "text");
    }
}
