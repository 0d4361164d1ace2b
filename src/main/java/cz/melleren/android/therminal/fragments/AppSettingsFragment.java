/*
 * Preference screen for app settings. onCreate inflates the preferences and routes clicks on four
 * of them to onPreferenceClick, which opens the setup dialog, the log, the about screen or the
 * sound settings. The auto setup entry is enabled only while the heater state is off or unknown.
 * That check runs on resume and again on every local STATE_CHANGED broadcast while the fragment is
 * resumed.
 */
package cz.melleren.android.therminal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.melleren.android.therminal.AboutActivity;
import cz.melleren.android.therminal.Device;
import cz.melleren.android.therminal.HeaterStateOff;
import cz.melleren.android.therminal.HeaterStateUnknown;
import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.dialogs.SetupDialog;
import cz.melleren.android.therminal.logger.LoggerActivity;

public final class AppSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Re-evaluates the auto setup entry whenever another part of the app broadcasts a state
     * change.
     */
    private final BroadcastReceiver stateChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSettingsAvailable();
        }
    };

    // Auto setup is only offered while the heater is off or its state is unknown.
    private final void updateSettingsAvailable() {
        boolean enabled;
        if ((Device.INSTANCE.getState() instanceof HeaterStateUnknown) || (Device.INSTANCE.getState() instanceof HeaterStateOff)) {
            enabled = true;
        } else {
            enabled = false;
        }
        Preference findPreference = findPreference("auto_setup");
        findPreference.setEnabled(enabled);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before the findPreference lookups below can find these
        // keys.
        addPreferencesFromResource(R.xml.app_settings);
        Preference findPreference = findPreference("auto_setup");
        findPreference.setOnPreferenceClickListener(this);
        Preference findPreference2 = findPreference("log");
        findPreference2.setOnPreferenceClickListener(this);
        Preference findPreference3 = findPreference("sounds");
        findPreference3.setOnPreferenceClickListener(this);
        Preference findPreference4 = findPreference("about");
        findPreference4.setOnPreferenceClickListener(this);
    }

    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no broadcasts are handled while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.stateChangeListener);
    }

    public void onResume() {
        super.onResume();
        // Refreshed at once because state changes broadcast while the fragment was paused were not
        // received.
        updateSettingsAvailable();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.stateChangeListener, new IntentFilter("cz.melleren.android.therminal.STATE_CHANGED"));
    }

    public boolean onPreferenceClick(Preference preference) {
        String key = preference != null ? preference.getKey() : null;
        // A null preference or a preference without a key is reported as not handled.
        if (key == null) {
            return false;
        }
        switch (key) {
            case "auto_setup":
                // The "setup" tag names the dialog in the fragment manager.
                new SetupDialog().show(getFragmentManager(), "setup");
                return true;
            case "log":
                startActivity(new Intent(getActivity(), LoggerActivity.class));
                return true;
            case "about":
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return true;
            case "sounds":
                startActivity(new Intent(getActivity(), SoundSettingsActivity.class));
                return true;
        }
        // Unknown keys return false, so the click is left for default handling.
        return false;
    }
}
