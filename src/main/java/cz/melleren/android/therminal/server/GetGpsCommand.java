/*
 * Server command with the text GET GPSDATA, kept out of the log because displayInLog returns
 * false.
 */
package cz.melleren.android.therminal.server;

public final class GetGpsCommand extends ServerCommand {

    @Override
    public boolean displayInLog() {
        return false;
    }

    public GetGpsCommand() {
        super("GET GPSDATA");
    }
}
