/*
 * Device command with the text GET BALANCE and the default priority and logging.
 */
package cz.melleren.android.therminal.server;

public
final class GetBalanceCommand extends DeviceCommand {

    public GetBalanceCommand() {
        super("GET BALANCE");
    }

}
