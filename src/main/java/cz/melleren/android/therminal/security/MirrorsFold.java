/*
 * A security command whose device text is always MIRRORS FOLD.
 */
package cz.melleren.android.therminal.security;

public final class MirrorsFold extends SecurityCommand {
    public MirrorsFold() {
        super("MIRRORS FOLD");
    }
}
