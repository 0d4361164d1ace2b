/*
 * Security command with the fixed text "VREC OFF", built without arguments.
 */
package cz.melleren.android.therminal.security;

public final class VRecOff extends SecurityCommand {

    public VRecOff() {
        super("VREC OFF");
    }
}
