/*
 * Maps the global State to Props that hold one flag, whether the main activity is in the
 * foreground, read through the application selector.
 */
package cz.melleren.android.therminal.server;

import cz.melleren.android.therminal.SelectorsKt;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.containers.Container;

import kotlin.jvm.internal.Intrinsics;

public final class ServerUpdaterContainer extends Container<Props> {
    @Override
    public Props getProps(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        return new Props(SelectorsKt.application(state).isMainActivityInForeground());
    }
}
