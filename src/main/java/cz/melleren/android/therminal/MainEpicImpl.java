package cz.melleren.android.therminal;

import cz.melleren.android.therminal.security.SecurityEpic;

import kotlin.jvm.internal.Intrinsics;

import l.f.c_2;

import m.b_2;

public final class MainEpicImpl implements MainEpic {
    private final SecurityEpic securityEpic;

    public MainEpicImpl(SecurityEpic securityEpic) {
        Intrinsics.checkNotNullParameter(securityEpic, "securityEpic");
        this.securityEpic = securityEpic;
    }

    @Override
    public b_2<? extends Object> map(b_2<? extends Object> actions, c_2<State> store) {
        Intrinsics.checkNotNullParameter(actions, "actions");
        Intrinsics.checkNotNullParameter(store, "store");
        // All three epics get the same actions and store. Location and config come from EpicsKt,
        // while security is injected.
        b_2 merge = b_2.v(EpicsKt.getLocationEpic().map(actions, store), EpicsKt.getConfigEpic().map(actions, store), this.securityEpic.map(actions, store));
        Intrinsics.checkNotNullExpressionValue(merge, "Observable.merge(\n      \u2026actions, store)\n        )");
        return merge;
    }
}
