/*
 * Supplies an AccessSettingsFragment as the fragment of this SubSettingsActivity subclass.
 */
package cz.melleren.android.therminal.fragments;

import android.app.Fragment;

public final class AccessSettingsActivity extends SubSettingsActivity {
    @Override
    public Fragment getFragment() {
        return new AccessSettingsFragment();
    }
}
