package cz.melleren.android.therminal.security;

/**
 * Command closing the windows.
 */
public final class WindowClose extends SecurityCommand {

    /**
     * Same text that getLockCommand adds when window close is checked.
     */
    public WindowClose() {
        super("WINDOWS CLOSE");
    }
}
