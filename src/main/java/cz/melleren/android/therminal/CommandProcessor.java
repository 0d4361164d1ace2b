/*
 * Declares a single callback that handles one DeviceCommand.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.server.DeviceCommand;

public interface CommandProcessor {

  void processCommand(DeviceCommand command);

}
