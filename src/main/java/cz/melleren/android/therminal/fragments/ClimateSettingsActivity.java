/*
 * Supplies a ClimateSettingsFragment as this SubSettingsActivity's fragment.
 */
package cz.melleren.android.therminal.fragments;

import android.app.Fragment;

public final class ClimateSettingsActivity extends SubSettingsActivity {
    @Override
    public Fragment getFragment() {
        return new ClimateSettingsFragment();
    }
}
