/*
 * DRIVER ON command whose anti-command is a new DriverOffCommand, so the pair undo each other.
 */
package cz.melleren.android.therminal.server;

public final class DriverOnCommand extends DeviceCommand {

    @Override
    public DeviceCommand getAntiCommand() {
        return new DriverOffCommand();
    }

    public DriverOnCommand() {
        super("DRIVER ON");
    }
}
