/*
 * DRIVER OFF command whose anti-command is a new DriverOnCommand, so the pair undo each other.
 */
package cz.melleren.android.therminal.server;

public final class DriverOffCommand extends DeviceCommand {

    @Override
    public DeviceCommand getAntiCommand() {
        return new DriverOnCommand();
    }

    public DriverOffCommand() {
        super("DRIVER OFF");
    }
}
