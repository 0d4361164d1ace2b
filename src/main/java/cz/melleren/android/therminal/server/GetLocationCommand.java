/*
 * Device command with the text GET LOCATION and the default priority and logging.
 */
package cz.melleren.android.therminal.server;

public final class GetLocationCommand extends DeviceCommand {

    public GetLocationCommand() {
        super("GET LOCATION");
    }

}
