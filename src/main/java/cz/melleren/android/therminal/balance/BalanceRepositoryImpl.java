/*
 * Keeps the balance as a decimal string in private shared preferences. It mirrors the balance in a
 * behavior subject, so new subscribers get the latest status at once. The constructor restores the
 * stored amount, always with the flag set to false. update writes or removes the key before it
 * emits the new status.
 */
package cz.melleren.android.therminal.balance;

import android.content.Context;
import android.content.SharedPreferences;

import cz.melleren.android.therminal.BalanceStatus;

import java.math.BigDecimal;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class BalanceRepositoryImpl implements BalanceRepository {
    private static final String FILENAME = "BALANCE_REPOSITORY";

    private static final String KEY_BALANCE = "KEY_BALANCE";

    public static final Companion Companion = new Companion();

    private final SharedPreferences pref;
    private final BehaviorSubject<BalanceStatus> subject;

    public BalanceRepositoryImpl(Context context) {
        pref = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        String stored = pref.getString(KEY_BALANCE, null);
        // A missing key gives a status with a null value, and a stored "12.50" becomes BigDecimal
        // 12.50.
        subject = BehaviorSubject.create(new BalanceStatus(false, stored != null ? new BigDecimal(stored) : null));
    }

    @Override
    public Observable<BalanceStatus> getObservable() {
        return subject;
    }

    @Override
    public void update(BalanceStatus value) {
        SharedPreferences.Editor editor;
        // A null value removes the key, so the next start restores null rather than an old amount.
        if (value.getValue() == null) {
            editor = pref.edit().remove(KEY_BALANCE);
        } else {
            editor = pref.edit().putString(KEY_BALANCE, value.getValue().toString());
        }
        // apply writes asynchronously, so subscribers may see the value before it reaches disk.
        editor.apply();

        subject.onNext(value);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
