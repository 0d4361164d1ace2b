/*
 * Root epic that runs the location, config and injected security epics over the same action stream
 * and store, then merges their outputs into one stream. Emissions interleave in arrival order.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.security.SecurityEpic;

import kotlin.jvm.internal.Intrinsics;

import redux.api.Store;

import rx.Observable;

public final class MainEpicImpl implements MainEpic {
    private final SecurityEpic securityEpic;

    public MainEpicImpl(SecurityEpic securityEpic) {
        Intrinsics.checkNotNullParameter(securityEpic, "securityEpic");
        this.securityEpic = securityEpic;
    }

    @Override
    public Observable<? extends Object> map(Observable<? extends Object> actions, Store<State> store) {
        Intrinsics.checkNotNullParameter(actions, "actions");
        Intrinsics.checkNotNullParameter(store, "store");
        // Observable.merge subscribes to all three, and an error from any one ends the merged
        // stream.
        Observable merge = Observable.merge(EpicsKt.getLocationEpic().map(actions, store), EpicsKt.getConfigEpic().map(actions, store), this.securityEpic.map(actions, store));
        Intrinsics.checkNotNullExpressionValue(merge, "Observable.merge(\n      \u2026actions, store)\n        )");
        return merge;
    }
}
