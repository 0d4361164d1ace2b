package cz.melleren.android.therminal.fragments

import android.net.Uri
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.preferences.StubEditTextPreference
import cz.melleren.android.therminal.widgets.SoundSelectDialog

/**
 * Sound and vibration per event. A ringtone row is a StubEditTextPreference whose text is the
 * chosen sound's URI (none = silent), which SoundManager reads under the row's key. Tapping it
 * opens SoundSelectDialog; the vibration rows store their own flags.
 */
class SoundSettingsFragment : PreferenceFragmentCompat(), SoundSelectDialog.Callback {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.sound_settings, rootKey)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        if (preference is StubEditTextPreference) {
            val current = preference.text?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
            SoundSelectDialog.create(preference.key, current).also {
                // The dialog reports the choice back through the target fragment.
                it.setTargetFragment(this, 0)
                it.show(parentFragmentManager, "soundSelect")
            }
            return true
        }
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * Setting the text persists it under the key; a null uri removes the key, which means silent.
     */
    override fun onSoundSelect(key: String, uri: Uri?) {
        findPreference<StubEditTextPreference>(key)?.text = uri?.toString()
    }
}
