package cz.melleren.android.therminal.balance;

import cz.melleren.android.therminal.BalanceStatus;

import m.b_2;

public interface BalanceRepository {
    b_2<BalanceStatus> getObservable();

    /**
     * The implementation persists the value first, then notifies observers.
     */
    void update(BalanceStatus value);
}
