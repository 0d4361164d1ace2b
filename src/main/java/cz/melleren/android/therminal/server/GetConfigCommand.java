/*
 * Asks for config and info in one text, the two commands separated by a semicolon.
 */
package cz.melleren.android.therminal.server;

public final class GetConfigCommand extends DeviceCommand {

    public GetConfigCommand() {
        super("GET CONFIG;GET INFO");
    }

}
