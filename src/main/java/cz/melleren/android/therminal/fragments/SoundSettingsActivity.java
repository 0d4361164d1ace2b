/*
 * Activity whose whole content is a SoundSettingsFragment. The fragment is added only on first
 * creation: after re-creation the fragment manager restores it, and replacing it would throw that
 * restored instance away.
 */
package cz.melleren.android.therminal.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cz.melleren.android.therminal.BaseActivity;

public final class SoundSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, new SoundSettingsFragment());
            fragmentTransaction.commit();
        }
    }
}
