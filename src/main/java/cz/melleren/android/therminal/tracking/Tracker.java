package cz.melleren.android.therminal.tracking;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;

public final class Tracker {
    private static final BehaviorSubject<Boolean> activeSubject;
    private static boolean active = false;
    public static final Tracker INSTANCE = new Tracker();
    /**
     * Replays only the latest 100 items to late subscribers.
     */
    private static ReplaySubject<TrackingItem> itemsSubject = ReplaySubject.createWithSize(100);
    private static Subscription stopSubscription;

    private Tracker() {
    }

    public final boolean getActive() {
        return active;
    }

    public final BehaviorSubject<Boolean> getActiveSubject() {
        return activeSubject;
    }

    public final ReplaySubject<TrackingItem> getItemsSubject() {
        return itemsSubject;
    }

    public final Subscription getStopSubscription() {
        return stopSubscription;
    }

    public final void setActive(boolean z) {
        active = z;
        activeSubject.onNext(Boolean.valueOf(z));
    }

    public final void setItemsSubject(ReplaySubject<TrackingItem> replaySubject) {
        Intrinsics.checkNotNullParameter(replaySubject, "<set-?>");
        itemsSubject = replaySubject;
    }

    public final void setStopSubscription(Subscription subscription) {
        stopSubscription = subscription;
    }

    /**
     * stopAt is an absolute end time in epoch milliseconds, and the delay is stopAt minus now. The items
     * subject is replaced, so earlier subscribers must fetch the new one.
     */
    public final void start(long stopAt) {
        itemsSubject = ReplaySubject.createWithSize(100);
        setActive(true);
        // The timer of an earlier start would otherwise still fire and end this session early.
        if (stopSubscription != null) {
            stopSubscription.unsubscribe();
        }
        stopSubscription = Observable.timer(stopAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(TrackerStopAction.INSTANCE);
    }

    public final void stop() {
        Subscription subscription = stopSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        setActive(false);
    }

    static {
        // Created with no initial value, so subscribers get nothing until setActive first runs.
        BehaviorSubject<Boolean> create = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "create()");
        activeSubject = create;
    }

    public final void addLocation(LatLng latLng) {
        Intrinsics.checkNotNullParameter(latLng, "latLng");
        // Items are stamped with the current time; their course and speed are unknown.
        itemsSubject.onNext(new TrackingItem(System.currentTimeMillis(), latLng, TrackingItemKt.getTRACKING_VALUE_UNKNOWN(), TrackingItemKt.getTRACKING_VALUE_UNKNOWN()));
    }
}
