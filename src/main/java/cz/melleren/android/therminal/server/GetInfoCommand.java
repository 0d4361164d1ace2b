/*
 * Device command with the text GET INFO and the default priority and logging.
 */
package cz.melleren.android.therminal.server;

public final class GetInfoCommand extends DeviceCommand {

    public GetInfoCommand() {
        super("GET INFO");
    }

}
