/*
 * A security command whose device text is always ALARM PANIC.
 */
package cz.melleren.android.therminal.security;

public final class AlarmPanic extends SecurityCommand {
    public AlarmPanic() {
        super("ALARM PANIC");
    }
}
