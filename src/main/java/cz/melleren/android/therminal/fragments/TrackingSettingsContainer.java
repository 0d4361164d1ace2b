package cz.melleren.android.therminal.fragments;

import cz.melleren.android.therminal.SelectorsKt;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.containers.Container;

/**
 * Tracking settings are editable under the same rule that enables their entry in the main
 * settings: the unit has GPS and a position is known.
 */
public final class TrackingSettingsContainer extends Container<TrackingSettingsProps> {
    @Override
    public TrackingSettingsProps getProps(State state) {
        return new TrackingSettingsProps(SelectorsKt.isGpsLocationAvailable(state));
    }
}
