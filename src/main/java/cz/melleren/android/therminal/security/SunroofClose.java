package cz.melleren.android.therminal.security;

/**
 * Command closing the sunroof.
 */
public final class SunroofClose extends SecurityCommand {

    /**
     * Same text that getLockCommand adds for a checked sunroof close.
     */
    public SunroofClose() {
        super("SUNROOF CLOSE");
    }
}
