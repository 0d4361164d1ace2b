package cz.melleren.android.therminal;

import cz.melleren.android.therminal.containers.Container;

import h.y.d.k_2;

public final class CommandSenderContainer extends Container<Props> {

  @Override
  public Props getProps(State state) {
    k_2.e(state, "state");
    // Props depend only on whether the status needs GPS data and GSM data.
    return new Props(
            SelectorsKt.needGpsDataOnStatus(state),
            SelectorsKt.needGsmDataOnStatus(state)
    );
  }

}
