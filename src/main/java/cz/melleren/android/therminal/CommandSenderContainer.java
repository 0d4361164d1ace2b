/*
 * Container that builds its Props from application State, using two selector flags that tell
 * whether GPS and GSM data are needed on status.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.containers.Container;

import kotlin.jvm.internal.Intrinsics;

public final class CommandSenderContainer extends Container<Props> {

  @Override
  public Props getProps(State state) {
    Intrinsics.checkNotNullParameter(state, "state");
    return new Props(
            SelectorsKt.needGpsDataOnStatus(state),
            SelectorsKt.needGsmDataOnStatus(state)
    );
  }

}
