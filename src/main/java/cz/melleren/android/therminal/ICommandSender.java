/*
 * Outgoing operations of a command sender: status, location, configuration, start and stop
 * messages, plus a generic DeviceCommand.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.server.DeviceCommand;

public interface ICommandSender {
    void sendBalance();

    void sendCommand(DeviceCommand command);

    void sendConfig();

    void sendData();

    void sendGpsData();

    void sendInfo();

    void sendLocation();

    void sendPermissions(boolean enabled);

    void sendStart();

    void sendStatus(boolean value);

    void sendStop();
}
