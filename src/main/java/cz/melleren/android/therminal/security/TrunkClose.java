package cz.melleren.android.therminal.security;

/**
 * Command closing the trunk (tailgate).
 */
public final class TrunkClose extends SecurityCommand {

    /**
     * The text says TAILGATE, unlike the TRUNK zone name.
     */
    public TrunkClose() {
        super("TAILGATE CLOSE");
    }
}
