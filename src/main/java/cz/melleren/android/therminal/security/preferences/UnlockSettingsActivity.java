/*
 * Settings screen that supplies a new UnlockSettingsFragment to the SubSettingsActivity base
 * whenever getFragment is called.
 */
package cz.melleren.android.therminal.security.preferences;

import android.app.Fragment;

import cz.melleren.android.therminal.fragments.SubSettingsActivity;

public final class UnlockSettingsActivity extends SubSettingsActivity {

    @Override
    public Fragment getFragment() {
        return new UnlockSettingsFragment();
    }

}
