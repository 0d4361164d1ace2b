/*
 * Supplies an AppSettingsFragment as this SubSettingsActivity's fragment.
 */
package cz.melleren.android.therminal.fragments;

import android.app.Fragment;

public final class AppSettingsActivity extends SubSettingsActivity {
    @Override
    public Fragment getFragment() {
        return new AppSettingsFragment();
    }
}
