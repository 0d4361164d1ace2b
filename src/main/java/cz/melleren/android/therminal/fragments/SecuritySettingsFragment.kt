/*
 * Builds the security section of the settings screen from an XML preference resource, sends clicks
 * on three entries to their activities, and fills the tailgate button list from the trunk
 * abilities in the shared config. A container is connected in onResume and disconnected in
 * onPause. The propsUpdated callback then enables or disables the lock and unlock entries from the
 * props it receives.
 */
package cz.melleren.android.therminal.fragments

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment

import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.TrunkButton
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.security.log.LogListActivity
import cz.melleren.android.therminal.security.preferences.LockSettingsActivity
import cz.melleren.android.therminal.security.preferences.UnlockSettingsActivity
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class SecuritySettingsFragment : PreferenceFragment(),
        Preference.OnPreferenceClickListener,
        Component<LockUnlockSettingsProps> {

    /**
     * The container is created once with the fragment and reused on every resume and pause, so
     * connect and disconnect must stay paired in those two callbacks.
     */
    private val container = LockUnlockSettingsContainer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.security_settings)
        // All three keys share this fragment as their listener. onPreferenceClick tells them apart
        // by key, so a key renamed in the XML must be renamed there too.
        findPreference("lock_settings").onPreferenceClickListener = this
        findPreference("unlock_settings").onPreferenceClickListener = this
        findPreference("log").onPreferenceClickListener = this
        // Each pair holds a shown label and the TrunkButton name stored as the value. With canOpen
        // true and canClose false, the list holds only OPEN. With both true, it holds OPEN, CLOSE
        // and BOTH, in that order.
        val buttonOptions = mutableListOf<Pair<String, String>>()
        val trunkSettings = SettingsManager.config.trunk
        if (trunkSettings.canOpen)
            buttonOptions.add(Pair(resources.getString(R.string.settings__button_open),
                    TrunkButton.OPEN.name))
        if (trunkSettings.canClose)
            buttonOptions.add(Pair(resources.getString(R.string.settings__button_close),
                    TrunkButton.CLOSE.name))
        if (trunkSettings.canOpen && trunkSettings.canClose)
            buttonOptions.add(Pair(resources.getString(R.string.settings__button_open_close),
                    TrunkButton.BOTH.name))
        findPreference("tailgate_button").apply {
            this as ListPreference
            entries = buttonOptions.map { it.first }.toTypedArray()
            entryValues = buttonOptions.map { it.second }.toTypedArray()
            // With neither ability, both arrays are empty and the preference is disabled.
            isEnabled = buttonOptions.size > 0
        }
    }

    override fun onResume() {
        super.onResume()
        container.connect(this)
    }

    override fun onPause() {
        super.onPause()
        container.disconnect()
    }

    override fun onPreferenceClick(preference: Preference?): Boolean {
        Intent().apply {
            // The return inside apply leaves onPreferenceClick itself. A null preference or an
            // unknown key returns false without starting any activity.
            when (preference?.key) {
                "lock_settings" -> component = ComponentName(activity, LockSettingsActivity::class.java)
                "unlock_settings" -> component = ComponentName(activity, UnlockSettingsActivity::class.java)
                "log" -> component = ComponentName(activity, LogListActivity::class.java)
                else -> return false
            }
            startActivity(this)
            return true
        }
    }

    override fun propsUpdated(oldProps: LockUnlockSettingsProps?, newProps: LockUnlockSettingsProps) {
        // Moving to the UI thread lets this callback arrive from any thread. If the fragment has
        // no activity, the update is skipped.
        activity?.runOnUiThread {
            findPreference("lock_settings").isEnabled = newProps.isLockSettingsAvailable
            findPreference("unlock_settings").isEnabled = newProps.isUnlockSettingsAvailable
        }
    }
}
