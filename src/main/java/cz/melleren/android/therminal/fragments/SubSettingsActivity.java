package cz.melleren.android.therminal.fragments;

import android.app.Fragment;
import android.os.Bundle;

import cz.melleren.android.therminal.BaseActivity;

/**
 * Base of the settings screens: shows the fragment a subclass supplies as the whole content.
 */
public abstract class SubSettingsActivity extends BaseActivity {

    /**
     * Called once per new screen; a fresh fragment is expected on every call.
     */
    public abstract Fragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment is restored from saved state, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, getFragment())
                    .commit();
        }
    }
}
