/*
 * Source of the current balance status as a stream, with a way to replace it.
 */
package cz.melleren.android.therminal.balance;

import cz.melleren.android.therminal.BalanceStatus;

import rx.Observable;

public interface BalanceRepository {
    Observable<BalanceStatus> getObservable();

    void update(BalanceStatus value);
}
