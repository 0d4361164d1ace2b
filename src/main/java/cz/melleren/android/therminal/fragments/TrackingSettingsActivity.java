package cz.melleren.android.therminal.fragments;

import android.app.Fragment;

/**
 * Sub settings screen that hosts TrackingSettingsFragment.
 */
public final class TrackingSettingsActivity extends SubSettingsActivity {
    @Override
    public Fragment getFragment() {
        return new TrackingSettingsFragment();
    }
}
