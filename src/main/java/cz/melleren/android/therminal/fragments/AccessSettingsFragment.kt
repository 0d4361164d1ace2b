/*
 * Runs the access settings screen, which has four preferences: driver id, save password, password
 * and permissions. These are enabled only while Device.state is unknown or off. That check runs
 * again on resume and on each STATE_CHANGED local broadcast. The shared-preference listener,
 * registered between onStart and onStop, passes edits to SettingsManager. onResume and onPause
 * pair the broadcast receiver with a subscription that copies StatusKeeper's driver status into
 * the permissions list. On pause, a changed permission choice is sent to the device and stored.
 */
package cz.melleren.android.therminal.fragments

import android.app.AlertDialog
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceFragment
import android.text.Editable
import android.text.TextWatcher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.DriverStatus
import cz.melleren.android.therminal.HeaterStateOff
import cz.melleren.android.therminal.HeaterStateUnknown
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.StatusKeeper
import cz.melleren.android.therminal.preferences.ValueEditTextPreference
import cz.melleren.android.therminal.preferences.ValueListPreference
import rx.Subscription
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper

class AccessSettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Set in onAttach and cleared in onDetach. onPause and onResume dereference it with !!, so they
   * must run while the fragment is attached.
   */
  private var settingsActivity: AccessSettingsActivity? = null
  private var driverStatusSubscription: Subscription? = null

  private val stateChangeListener = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      updateSettingsAvailable()
    }
  }

  private fun updateSettingsAvailable() {
    // Any heater state other than these two types disables all four keys.
    val enabled: Boolean = (Device.state is HeaterStateUnknown || Device.state is HeaterStateOff)
    arrayOf(
      "driver_id",
      "save_password",
      "password",
      "permissions"
    )
    .forEach {
      findPreference(it).isEnabled = enabled
    }
  }

  override fun onAttach(activity: Activity?) {
    super.onAttach(activity)
    // Throws if the fragment is hosted by any other activity.
    settingsActivity = activity as AccessSettingsActivity
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    addPreferencesFromResource(R.xml.access_settings)
    val driverId = findPreference("driver_id") as ValueEditTextPreference
    driverId
      .editText
      .addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // Driver id is either empty or exactly 16 characters long
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          (driverId.dialog as AlertDialog?)
            ?.getButton(AlertDialog.BUTTON_POSITIVE)
            ?.apply {
              // 0x10 is 16, so OK is enabled only for lengths 0 and 16; for example, 15 characters
              // disables it. The safe calls cover text changes that happen before the preference
              // dialog exists.
              isEnabled = intArrayOf(0x00, 0x10).contains(s?.length ?: 0)
            }
        }
      })

    val password = findPreference("password") as ValueEditTextPreference
    password
      .editText
      .addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {}
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (password.dialog as AlertDialog?)
          ?.getButton(AlertDialog.BUTTON_POSITIVE)
          ?.apply {
            // Uses the same four-character minimum as PasswordDialog; null text counts as length
            // 0.
            isEnabled = (s?.length ?: 0) >= 4
          }
      }
    })
  }

  override fun onDetach() {
    super.onDetach()
    settingsActivity = null
  }

  override fun onPause() {
    super.onPause()
    // Stops copying StatusKeeper's status into the list before the user's choice is read and
    // compared below.
    driverStatusSubscription?.unsubscribe()

    with (preferenceScreen.findPreference("permissions") as ValueListPreference) {
      val enabled: Boolean = value == "driver"
      val driverStatus = DriverStatus(enabled)

      // Sends permissions only when this status differs from the one StatusKeeper holds, then
      // stores it, so pausing again with the same choice sends nothing.
      if (driverStatus != StatusKeeper.driverEnabled) {
        Device.commandSender.sendPermissions(driverStatus.actual)
        StatusKeeper.driverEnabled = driverStatus
      }
    }

    with (LocalBroadcastManager.getInstance(settingsActivity!!)) {
      unregisterReceiver(stateChangeListener)
    }
  }

  override fun onResume() {
    super.onResume()

    // Observed on the main thread because it writes a preference value. Each status selects
    // "driver" when actual is true, otherwise "common".
    driverStatusSubscription = StatusKeeper.driverStatusSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ driverStatus ->
      val driverPreference = (preferenceScreen.findPreference("permissions") as ValueListPreference)
      driverPreference.value = if (driverStatus.actual) "driver" else "common"
    })

    updateSettingsAvailable()

    with (LocalBroadcastManager.getInstance(settingsActivity!!)) {
      registerReceiver(
        stateChangeListener,
        IntentFilter("cz.melleren.android.therminal.STATE_CHANGED")
      )
    }
  }

  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    when (key) {
      "save_password" -> {
        (preferenceScreen.findPreference("password") as ValueEditTextPreference).apply {
          // Toggling save_password clears both the preference text and SettingsManager's password.
          text = ""
        }
        SettingsManager.setPassword("")
      }

      "password" -> {
        // Falls back to "1234" when the key is absent or the preferences object is null.
        SettingsManager.setPassword(sharedPreferences?.getString(key, "1234") ?: "1234")
      }

      "driver_id" -> {
        SettingsManager.autoSetup()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Registered only while the fragment is started, so preference changes made while it is
    // stopped are not handled here.
    preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
  }

  override fun onStop() {
    super.onStop();
    preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
  }
}
