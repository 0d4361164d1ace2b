/*
 * Base for text commands sent to the unit. Subclasses pass the command text and may override the
 * priority, the log visibility and an opposite command.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.Intrinsics;

public abstract class DeviceCommand {

    private final String text;

    public DeviceCommand(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
    }

    /**
     * Null means there is no opposite command; the driver on and off commands return each other.
     */
    public DeviceCommand getAntiCommand() {
        return null;
    }

    public long getPriority() {
        return PacketKt.PRIORITY_OTHER;
    }

    public boolean displayInLog() {
        return true;
    }

    public final String getText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        // Equality checks only the runtime class and ignores text, so two GetStatusCommand
        // instances with different text or fromUser compare equal.
        return Intrinsics.areEqual(getClass(), other != null ? other.getClass() : null);
    }

    @Override
    public int hashCode() {
        // Hashes the class name string, which keeps it consistent with the class-only equals.
        return getClass().toString().hashCode();
    }

    @Override
    public String toString() {
        return "COMMAND[" + (text) + ']';
    }
}
