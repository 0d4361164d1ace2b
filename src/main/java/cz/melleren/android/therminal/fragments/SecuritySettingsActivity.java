/*
 * Supplies a SecuritySettingsFragment as this SubSettingsActivity's fragment.
 */
package cz.melleren.android.therminal.fragments;

import android.app.Fragment;

public final class SecuritySettingsActivity extends SubSettingsActivity {
    @Override
    public Fragment getFragment() {
        return new SecuritySettingsFragment();
    }
}
