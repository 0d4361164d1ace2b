/*
 * Hands out balance repositories; each call builds a new BalanceRepositoryImpl that reads
 * preferences afresh.
 */
package cz.melleren.android.therminal.balance;

import android.content.Context;

public final class BalanceRepositoryModule {
    private final Context context;

    public BalanceRepositoryModule(Context context) {
        this.context = context;
    }

    public final BalanceRepository provideBalanceRepository() {
        return new BalanceRepositoryImpl(context);
    }
}
