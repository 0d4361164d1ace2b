/*
 * Works the main screen's heater tab: the password prompt, the alarm, timer and interval pickers,
 * and the engine add-on, then checks what reaches shared preferences, SettingsManager and the
 * command queue. main builds MainActivity through setup and idles the main looper, and tap idles
 * after each click, so any dialog or fragment a click opens exists before the next step looks it
 * up. Keys in the action settings file end with the current heater type's name, which type reads
 * from SettingsManager on each use. Shared singletons such as Device and the password are set
 * before use and restored where a test changes them.
 */
package cz.melleren.android.therminal

import android.app.AlertDialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cz.melleren.android.therminal.server.stopCommandWorkers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Password prompt, heating mode and time (timer dialogs), fan / engine add-on. */
@RunWith(AppTestRunner::class)
class HeaterTabTest {
    /**
     * Getters, so each use fetches the preferences afresh from the application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    private val actionPrefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("actionSettings", 0)
    private val type get() = SettingsManager.INSTANCE.heaterType.name

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun MainActivity.shownTime() = findViewById<TextView>(R.id.timerM).text.toString()

    /** Picks a mode on tab 0, taps the timer and answers its time picker. */
    private fun MainActivity.setTime(mode: Int, hour: Int, minute: Int) {
        // Selects the mode first because the timer dialog that opens depends on it.
        tap(mode)
        tap(R.id.timer)
        // Fails with a cast error if the latest dialog is not a time picker.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun passwordPromptNeedsFourCharsAndSavesIt() {
        prefs.edit().putBoolean("save_password", true).commit()
        // An empty saved password is what makes MainActivity show the prompt fragment tagged
        // password.
        SettingsManager.INSTANCE.setPassword("") // what toggling save_password does
        val prompt = main().fragmentManager.findFragmentByTag("password") as DialogFragment
        val dialog = prompt.dialog as AlertDialog
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val text = dialog.findViewById<EditText>(R.id.password)
        text.setText("abc")
        // Three characters keep OK disabled; four enable it.
        assertFalse(ok.isEnabled)
        text.setText("abcd")
        assertTrue(ok.isEnabled)
        ok.performClick()
        idle()
        assertEquals("abcd", SettingsManager.INSTANCE.password)
        assertEquals("abcd", prefs.getString("password", null))
        // Puts a non-empty password back so later tests see no prompt.
        SettingsManager.INSTANCE.setPassword("1234")
    }

    @Test
    fun alarmTimeAndTimerOffsetAreSavedAndShown() {
        Device.state = HeaterStateOff()
        val main = main()
        main.setTime(R.id.action_alarm, 6, 45)
        // Hour and minute are stored under separate keys; the screen shows the hour without a
        // leading zero.
        assertEquals(6, actionPrefs.getInt("ACTION_ALARM__HH__$type", -1))
        assertEquals(45, actionPrefs.getInt("ACTION_ALARM__MM__$type", -1))
        assertEquals("6:45", main.shownTime())

        main.setTime(R.id.action_timer, 1, 30)
        // Worked number: 1 h 30 min is saved as one minute count, 60 + 30 = 90.
        assertEquals(90, actionPrefs.getInt("ACTION_TIMER__$type", -1))
    }

    @Test
    fun intervalLengthIsPickedFromList() {
        Device.state = HeaterStateOff()
        val main = main()
        main.tap(R.id.action_interval)
        main.tap(R.id.timer)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the third row (position 2, id 2); the saved value is that index, not minutes.
        dialog.listView.performItemClick(dialog.listView.getChildAt(2), 2, 2)
        idle()
        assertEquals(2, actionPrefs.getInt("ACTION_INTERVAL__$type", -1))
        assertFalse(dialog.isShowing)
        // Index 2 in the fuel list of 10, 15, 20… minutes is 20 minutes, shown as 0:20.
        assertEquals("0:20", main.shownTime()) // fuel list 10, 15, 20… minutes
    }

    @Test
    fun engineForcesFanAndJoinsStartCommand() {
        receive(UNIT_CONFIG)
        SettingsManager.INSTANCE.heaterType = HEATER_TYPE.FUEL
        SettingsManager.INSTANCE.driverId = "7777000077770001"
        Device.state = HeaterStateOff()
        val main = main()
        main.tap(R.id.action_direct)
        main.tap(R.id.engine)
        // The engine choice is saved per heater type, here under the FUEL key.
        assertTrue(prefs.getBoolean("engineOn__FUEL", false))
        val fan = main.findViewById<CheckBox>(R.id.fan)
        assertTrue(fan.isChecked)
        // While the engine is on, the fan is forced on and cannot be unticked.
        assertFalse(fan.isEnabled)

        stopCommandWorkers()
        main.tap(R.id.start)
        val texts = takeQueued().map { it.text }
        // The queue's texts are the failure message, so a failing run shows what was actually
        // queued.
        assertTrue(texts.toString(), texts.any { it.startsWith("HEATER ON ") && it.endsWith(" +ENGINE") })
    }
}
