/*
 * Shows the climate preference screen from an XML resource, fills the two operation-time lists
 * from the entries in SettingsManager's config, and removes the preferences that do not fit the
 * current heater type. While the fragment is resumed, device state broadcasts re-run the enable
 * check, and a heater-type change or a notification config update recreates the activity so the
 * screen is rebuilt. The subscription and both receivers are registered in onResume and released
 * in onPause, so they are active only while the fragment is in the foreground.
 */
package cz.melleren.android.therminal.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.preference.PreferenceFragment

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.HEATER_TYPE
import cz.melleren.android.therminal.HeaterStateOff
import cz.melleren.android.therminal.HeaterStateUnknown
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.preferences.ValueListPreference

import rx.Subscription
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class ClimateSettingsFragment : PreferenceFragment() {

    /**
     * Assigned in onResume and unsubscribed in onPause; the reference is kept after pausing.
     */
    var heaterTypeSubscription: Subscription? = null

    private fun updateSettingsAvailable() {
        // Settings stay editable only while the heater is off or its state is unknown, so a
        // running heater locks them.
        val stopped = Device.state is HeaterStateUnknown || Device.state is HeaterStateOff

        // heater_type is looked up without ?., so it must exist in the XML. The other lookups use
        // ?. because onCreate may have removed those preferences.
        findPreference("heater_type").isEnabled = stopped && SettingsManager.config.elHeaterEngine
        findPreference("operation_time")?.isEnabled = stopped
        findPreference("operation_time_el")?.isEnabled = stopped
        findPreference("driver_late")?.isEnabled = stopped
        findPreference("size")?.isEnabled = stopped
        findPreference("intensity")?.isEnabled = stopped
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.climate_settings)

        // Both lists must be declared as ValueListPreference in the XML, or these casts throw.
        val operationTimeValueList = findPreference("operation_time") as ValueListPreference
        operationTimeValueList.entries = SettingsManager.config.fuelEntries
        operationTimeValueList.entryValues = SettingsManager.config.fuelEntryValues
        val operationTimeElValueList = findPreference("operation_time_el") as ValueListPreference
        operationTimeElValueList.entries = SettingsManager.config.electricalEntries
        operationTimeElValueList.entryValues = SettingsManager.config.electricalEntryValues

        // FUEL drops the electrical list; ELECTRICAL drops the fuel list and driver_late. This
        // runs before updateSettingsAvailable, which then skips the removed keys.
        when (SettingsManager.heaterType) {
            HEATER_TYPE.FUEL -> preferenceScreen.removePreference(operationTimeElValueList)
            HEATER_TYPE.ELECTRICAL -> {
                preferenceScreen.removePreference(operationTimeValueList)
                preferenceScreen.removePreference(findPreference("driver_late"))
            }
        }

        updateSettingsAvailable()
    }

    override fun onResume() {
        super.onResume()
        // Recreating the activity reruns onCreate, so the preferences removed for each heater type
        // are chosen again.
        heaterTypeSubscription = SettingsManager.heaterTypeObservable.subscribe { _ -> activity.recreate() }
        LocalBroadcastManager.getInstance(activity).registerReceiver(stateChangeListener, IntentFilter("cz.melleren.android.therminal.STATE_CHANGED"))
        LocalBroadcastManager.getInstance(activity).registerReceiver(configChangeListener, IntentFilter("cz.melleren.android.therminal.NOTIFICATION_CONFIG_UPDATED"))
    }

    override fun onPause() {
        super.onPause()
        heaterTypeSubscription?.unsubscribe()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(stateChangeListener)
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(configChangeListener)
    }

    private val stateChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateSettingsAvailable()
        }
    }

    private val configChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Recreating rebuilds the operation-time entries from the updated config.
            activity.recreate()
        }
    }
}
