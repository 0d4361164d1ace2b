/*
 * Derives main settings props from app state; GPS location availability becomes the flag
 * MainSettingsFragment uses to enable the tracking settings entry.
 */
package cz.melleren.android.therminal.fragments;

import cz.melleren.android.therminal.SelectorsKt;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.containers.Container;

public final class MainSettingsContainer extends Container<MainSettingsProps> {
    @Override
    public MainSettingsProps getProps(State state) {
        return new MainSettingsProps(SelectorsKt.isGpsLocationAvailable(state));
    }
}
