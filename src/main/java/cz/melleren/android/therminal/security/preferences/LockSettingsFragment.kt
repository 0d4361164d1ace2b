/*
 * Shows five lock-related checkboxes loaded from an XML preference resource and keeps their
 * enabled and checked states in step with props pushed by a container. The container is connected
 * in onResume and disconnected in onPause, so updates arrive only while the fragment is resumed.
 * Each update is applied on the UI thread.
 */
package cz.melleren.android.therminal.security.preferences

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.PreferenceFragment
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.containers.Component

class LockSettingsFragment : PreferenceFragment(), Component<LockSettingsProps> {

    private val container = LockSettingsContainer()

    /**
     * These lookups are deferred until first use, because the preferences exist only after
     * onCreate has loaded the resource. A missing key or a preference of another type fails the
     * cast on first access.
     */
    private val doorLock: CheckBoxPreference by lazy { findPreference("settingLockDoor") as CheckBoxPreference }
    private val armOn: CheckBoxPreference by lazy { findPreference("settingArmOn") as CheckBoxPreference }
    private val alarmOn: CheckBoxPreference by lazy { findPreference("settingAlarmOn") as CheckBoxPreference }
    private val windowClose: CheckBoxPreference by lazy { findPreference("settingWindowClose") as CheckBoxPreference }
    private val hatchClose: CheckBoxPreference by lazy { findPreference("settingHatchClose") as CheckBoxPreference }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.security_lock_settings)
    }

    override fun onPause() {
        super.onPause()
        container.disconnect()
    }

    override fun onResume() {
        super.onResume()
        container.connect(this)
    }

    /**
     * oldProps is ignored and every update rewrites all ten flags, so the screen always shows
     * newProps in full rather than a diff.
     */
    override fun propsUpdated(oldProps: LockSettingsProps?, newProps: LockSettingsProps) {
        activity.runOnUiThread {
            doorLock.isEnabled = newProps.doorLockEnabled
            doorLock.isChecked = newProps.doorLockChecked
            armOn.isEnabled = newProps.armOnEnabled
            armOn.isChecked = newProps.armOnChecked
            alarmOn.isEnabled = newProps.alarmOnEnabled
            alarmOn.isChecked = newProps.alarmOnChecked
            windowClose.isEnabled = newProps.windowCloseEnabled
            windowClose.isChecked = newProps.windowCloseChecked
            hatchClose.isEnabled = newProps.hatchCloseEnabled
            hatchClose.isChecked = newProps.hatchCloseChecked
        }
    }
}
