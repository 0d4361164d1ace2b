/*
 * Opens settings screens, acts on their preferences and dialogs as a user would, and reads the
 * results back from shared preferences, SettingsManager, Device, the store, toasts and the command
 * queue. screen returns the framework PreferenceFragment placed in android.R.id.content; tap finds
 * a preference's row by key in its ListView and clicks it; choose taps a ListPreference and then
 * the row of the wanted value in its dialog. Every click is followed by idling the main looper so
 * opened dialogs exist before they are used. The sound screen uses an AndroidX
 * PreferenceFragmentCompat, so it is driven through its RecyclerView instead.
 */
package cz.melleren.android.therminal

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.database.Cursor
import android.os.Looper
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceFragmentCompat
import cz.melleren.android.therminal.fragments.AccessSettingsActivity
import cz.melleren.android.therminal.fragments.AppSettingsActivity
import cz.melleren.android.therminal.fragments.ClimateSettingsActivity
import cz.melleren.android.therminal.fragments.SecuritySettingsActivity
import cz.melleren.android.therminal.fragments.SoundSettingsActivity
import cz.melleren.android.therminal.fragments.TrackingSettingsActivity
import cz.melleren.android.therminal.logger.LoggerActivity
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.security.preferences.LockSettingsActivity
import cz.melleren.android.therminal.server.stopCommandWorkers
import cz.melleren.android.therminal.widgets.IconTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Heating mode, balance, access, app, climate, tracking and security settings, sounds, event log, about: screens opened, acted on, and read back. */
@RunWith(AppTestRunner::class)
class SettingsScreensTest {
    private val DRIVER_ID = "4444000044440001"
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The type parameter lets callers get the concrete activity back without a cast.
     */
    private fun <A : Activity> open(type: Class<A>): A = Robolectric.buildActivity(type).setup().get().also { idle() }

    private fun screen(type: Class<out Activity>) =
        open(type).fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment

    private fun ListView.tap(position: Int) {
        // getChildAt takes the index among visible rows, so the first visible position is
        // subtracted; e.g. position 5 with row 3 first on screen gives child 2. A row off screen
        // has no child view.
        performItemClick(getChildAt(position - firstVisiblePosition), position, adapter.getItemId(position))
        idle()
    }

    private fun PreferenceFragment.tap(key: String) {
        val list = view!!.findViewById<ListView>(android.R.id.list)
        // Items that are not Preferences give null and never match; first throws when no row has
        // the key.
        list.tap((0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.key == key })
    }

    private fun PreferenceFragment.choose(key: String, value: String) {
        tap(key)
        // findIndexOfValue gives the row of the value in the dialog's list, or −1 when the value
        // is not among the entries.
        val pref = findPreference(key) as ListPreference
        (pref.dialog as AlertDialog).listView.tap(pref.findIndexOfValue(value))
    }

    @Test
    fun operationModeRadioIsSaved() {
        val main = open(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.action_timer).performClick()
        // The radio choice is saved as an int under heaterMode in the settings file.
        assertEquals(Action.ACTION_MODE_TIMER, main.getSharedPreferences("settings", 0).getInt("heaterMode", -1))
    }

    @Test
    fun accessDriverIdTypedIsSavedAndRequestsConfig() {
        // SettingsManager's delegates may keep an earlier test's preferences (a JVM static): give them the id
        // too, so the config request goes out under it; then clear it here so the typed id is a change.
        SettingsManager.INSTANCE.driverId = DRIVER_ID
        // Removing the saved id makes the typed id a change.
        prefs.edit().remove("driver_id").commit()
        val access = screen(AccessSettingsActivity::class.java)
        access.tap("driver_id")
        val driverId = access.findPreference("driver_id") as EditTextPreference
        val ok = (driverId.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        // Twelve characters keep OK disabled; the full sixteen-character id enables it.
        driverId.editText.setText("444400004444")
        assertFalse(ok.isEnabled)
        driverId.editText.setText(DRIVER_ID)
        ok.performClick()
        idle()
        assertEquals(DRIVER_ID, prefs.getString("driver_id", null))
        // The toast is the visible sign that the config request went out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_sending_config_request),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun balanceEntryQueuesRequest() {
        val main = open(MainActivity::class.java)
        main.findViewById<IconTabLayout>(R.id.main_tabs).getTabAt(3)!!.select()
        // Tab 3 is the fourth tab; its fragment is then found by the tag FragmentPagerAdapter
        // gives pages, android:switcher:<pager id>:<position>.
        idle()
        // Stops the workers before the tap so the balance request stays in the queue for
        // takeQueued.
        stopCommandWorkers()
        (main.fragmentManager.findFragmentByTag("android:switcher:${R.id.main_pager}:3") as PreferenceFragment).tap("balance")
        assertEquals(main.getString(R.string.msg_sending_balance_request), ShadowToast.getTextOfLatestToast())
        assertTrue(takeQueued().map { it.text }.contains("GET BALANCE"))
    }

    @Test
    fun autoSetupDialogRequestsConfig() {
        Device.state = HeaterStateOff()
        val activity = open(AppSettingsActivity::class.java)
        stopCommandWorkers()
        (activity.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment).tap("auto_setup")
        // Tapping auto_setup shows a dialog fragment tagged setup; its positive button sends the
        // request.
        val setup = activity.fragmentManager.findFragmentByTag("setup") as android.app.DialogFragment
        (setup.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Config and info are requested as one command text joined by a semicolon.
        assertTrue(takeQueued().map { it.text }.contains("GET CONFIG;GET INFO"))
    }

    @Test
    fun trackingListsReachStore() {
        receive(UNIT_CONFIG) // GPS unit, and a GPS fix: tracking settings enabled
        receive("LAT:N50.0755, LONG:E14.4378, SPEED:12, COURSE:270, GTFIX:14.03.27, GDFIX:05-02-2024")
        val tracking = screen(TrackingSettingsActivity::class.java)
        tracking.choose("tracking_period", "10")
        tracking.choose("tracking_duration", "4")
        // The list choices reach the store as ints, e.g. "10" becomes 10.
        assertEquals(10, TherminalApplication.store.state.settings.trackingPeriod)
        assertEquals(4, TherminalApplication.store.state.settings.trackingDuration)
    }

    @Test
    fun tailgateButtonChoiceIsSaved() {
        receive(UNIT_CONFIG) // trunk can open and close
        screen(SecuritySettingsActivity::class.java).choose("tailgate_button", "CLOSE")
        // The chosen string ends up as the TrunkButton enum value.
        assertEquals(TrunkButton.CLOSE, SettingsManager.INSTANCE.trunkButton)
    }

    @Test
    fun climateListsSetDurationAndHeaterType() {
        Device.state = HeaterStateOff()
        val climate = screen(ClimateSettingsActivity::class.java)
        climate.choose("operation_time", "60")
        // The chosen operation time becomes Device's default heating duration in minutes.
        assertEquals(60, Device.getDefaultHeatingDuration())
        climate.choose("heater_type", "ELECTRICAL")
        assertEquals(HEATER_TYPE.ELECTRICAL, SettingsManager.INSTANCE.heaterType)
    }

    @Test
    fun lockCheckboxReachesStore() {
        // "Lock the doors" is ticked by default: the tap unticks it.
        screen(LockSettingsActivity::class.java).tap("settingLockDoor")
        // Unticked, the value is saved as false and mirrored into the store's security state.
        assertFalse(prefs.getBoolean("settingLockDoor", true))
        assertFalse(TherminalApplication.store.state.security.settingLockDoor)
    }

    @Test
    fun soundChoiceIsStored() {
        val activity = open(SoundSettingsActivity::class.java)
        val sounds = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // Clicks the first row of the RecyclerView, which opens the sound chooser tagged
        // soundSelect.
        sounds.listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("soundSelect") as DialogFragment).dialog
                as androidx.appcompat.app.AlertDialog
        // Row 1 of the chooser is picked and confirmed; the expected result is the app's raw
        // failure sound as an android.resource URI.
        dialog.listView.tap(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("android.resource://${activity.packageName}/raw/failure", prefs.getString("RINGTONE_ALARM", null))
    }

    @Test
    fun eventLogListsUserLines() {
        // The line is passed with true, marking it as a user line for the event log.
        log("helper ten line", true)
        val list = open(LoggerActivity::class.java).findViewById<ListView>(R.id.logger_list)
        val end = System.currentTimeMillis() + 5000
        // The list fills in the background, so the loop polls every 20 ms for up to 5 seconds,
        // idling the looper each time.
        while (list.adapter.count == 0 && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        // Column 2 of each cursor row holds the message text.
        val messages = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Cursor).getString(2) }
        assertTrue(messages.contains("helper ten line"))
    }

    @Test
    fun aboutShowsVersion() {
        // The screen shows the version with a leading v.
        assertEquals("v3.12.8", open(AboutActivity::class.java).findViewById<TextView>(R.id.version).text.toString())
    }
}
