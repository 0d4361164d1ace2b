/*
 * Keeps driver and lock status and the time of the last status update; updateStatus takes a raw
 * status string and an optional time.
 */
package cz.melleren.android.therminal;

import rx.subjects.BehaviorSubject;

public interface IStatusKeeper {
    DriverStatus getDriverEnabled();

    BehaviorSubject<LockStatus> getLockStatus();

    long getStatusUpdated();

    void setDriverEnabled(DriverStatus status);

    void setStatusUpdated(long statusUpdated);

    void updateStatus(String status, Long time);
}
