/*
 * A device command whose equality and hash code depend only on its text, so commands with
 * identical text are interchangeable as map keys or set members.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.server.DeviceCommand;

import java.util.Objects;

public class SecurityCommand extends DeviceCommand {
    public SecurityCommand(String text) {
        super(text);
    }

    @Override
    public boolean equals(Object other) {
        // Any subclass passes the instanceof test, so new AlarmPanic() equals new
        // SecurityCommand("ALARM PANIC").
        return other instanceof SecurityCommand && Objects.equals(((SecurityCommand) other).getText(), getText());
    }

    @Override
    public int hashCode() {
        return getText().hashCode();
    }
}
