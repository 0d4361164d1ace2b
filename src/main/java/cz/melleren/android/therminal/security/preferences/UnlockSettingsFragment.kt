/*
 * Does for unlocking what the lock settings screen does for locking. Five checkboxes from their
 * own preference resource are enabled and checked according to props from a container. The
 * container is attached while the fragment is resumed and detached on pause.
 */
package cz.melleren.android.therminal.security.preferences

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.PreferenceFragment
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.containers.Component

class UnlockSettingsFragment : PreferenceFragment(), Component<UnlockSettingsProps> {

    private val container = UnlockSettingsContainer()

    /**
     * Resolved on first access, which happens in propsUpdated. That must come after onCreate has
     * added the preferences, and each key must name a CheckBoxPreference or the cast throws.
     */
    private val doorUnlock: CheckBoxPreference by lazy { findPreference("settingUnlockDoor") as CheckBoxPreference }
    private val armOff: CheckBoxPreference by lazy { findPreference("settingArmOff") as CheckBoxPreference }
    private val alarmOff: CheckBoxPreference by lazy { findPreference("settingAlarmOff") as CheckBoxPreference }
    private val windowOpen: CheckBoxPreference by lazy { findPreference("settingWindowOpen") as CheckBoxPreference }
    private val hatchOpen: CheckBoxPreference by lazy { findPreference("settingHatchOpen") as CheckBoxPreference }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.security_unlock_settings)
    }

    override fun onPause() {
        super.onPause()
        container.disconnect()
    }

    override fun onResume() {
        super.onResume()
        container.connect(this)
    }

    override fun propsUpdated(oldProps: UnlockSettingsProps?, newProps: UnlockSettingsProps) {
        // Posting the changes through runOnUiThread keeps them on the UI thread, whatever thread
        // the container calls from. All ten flags are overwritten from newProps on each call.
        activity.runOnUiThread {
            doorUnlock.isEnabled = newProps.doorUnlockEnabled
            doorUnlock.isChecked = newProps.doorUnlockChecked
            armOff.isEnabled = newProps.armOffEnabled
            armOff.isChecked = newProps.armOffChecked
            alarmOff.isEnabled = newProps.alarmOffEnabled
            alarmOff.isChecked = newProps.alarmOffChecked
            windowOpen.isEnabled = newProps.windowOpenEnabled
            windowOpen.isChecked = newProps.windowOpenChecked
            hatchOpen.isEnabled = newProps.hatchOpenEnabled
            hatchOpen.isChecked = newProps.hatchOpenChecked
        }
    }
}
