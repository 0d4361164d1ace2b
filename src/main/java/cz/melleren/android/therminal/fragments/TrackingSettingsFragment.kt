/*
 * Shows the tracking period and duration choices, with labels and values taken from the shared
 * config. Both are enabled or disabled together from the props given to propsUpdated. The
 * container is connected in onResume and disconnected in onPause.
 */
package cz.melleren.android.therminal.fragments

import android.os.Bundle
import android.preference.PreferenceFragment

import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.preferences.ValueListPreference

import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class TrackingSettingsFragment : PreferenceFragment(), Component<TrackingSettingsProps> {

    /**
     * notNull delegates throw IllegalStateException if read before onCreate assigns them, so
     * propsUpdated relies on onCreate having run first.
     */
    var trackingPeriodPref: ValueListPreference by Delegates.notNull()
    var trackingDurationPref: ValueListPreference by Delegates.notNull()

    private val container = TrackingSettingsContainer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.tracking_settings)
        trackingPeriodPref = findPreference("tracking_period") as ValueListPreference
        // Entries are the shown labels and entryValues the stored values, and the two config
        // arrays are matched by index.
        trackingPeriodPref.entries = SettingsManager.config.trackingPeriodEntries
        trackingPeriodPref.entryValues = SettingsManager.config.trackingPeriodEntryValues
        trackingDurationPref = findPreference("tracking_duration") as ValueListPreference
        trackingDurationPref.entries = SettingsManager.config.trackingDurationEntries
        trackingDurationPref.entryValues = SettingsManager.config.trackingDurationEntryValues
    }

    override fun onResume() {
        super.onResume()
        container.connect(this)
    }

    override fun onPause() {
        super.onPause()
        container.disconnect()
    }

    override fun propsUpdated(oldProps: TrackingSettingsProps?, newProps: TrackingSettingsProps) {
        activity.runOnUiThread {
            // One flag drives both preferences here, so they are switched on and off together.
            trackingPeriodPref.isEnabled = newProps.isTrackingSettingsAvailable
            trackingDurationPref.isEnabled = newProps.isTrackingSettingsAvailable
        }
    }
}
