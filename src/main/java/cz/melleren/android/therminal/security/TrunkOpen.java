package cz.melleren.android.therminal.security;

/**
 * Command opening the trunk (tailgate).
 */
public final class TrunkOpen extends SecurityCommand {

    /**
     * Counterpart of TrunkClose, which also uses the TAILGATE wording rather than TRUNK.
     */
    public TrunkOpen() {
        super("TAILGATE OPEN");
    }
}
