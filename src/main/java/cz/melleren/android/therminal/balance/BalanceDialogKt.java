package cz.melleren.android.therminal.balance;

public final class BalanceDialogKt {
    /**
     * Key name for the text argument; private to this file.
     */
    private static final String ARG_TEXT = "text";
}
