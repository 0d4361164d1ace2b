/*
 * Security command with the fixed text "VREC ON", built without arguments.
 */
package cz.melleren.android.therminal.security;

public final class VRecOn extends SecurityCommand {

    public VRecOn() {
        super("VREC ON");
    }
}
