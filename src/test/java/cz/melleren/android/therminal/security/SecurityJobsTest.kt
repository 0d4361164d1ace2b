/*
 * Tests the security tab and the alarm history screen. One test goes through the gateway with real
 * polling. Another stops the command workers so that the texts the buttons queue can be read from
 * CommandQueue, then feeds a denied reply and checks that OK on the error dialog turns the heater
 * off. The history test receives an ALARM text and waits for the unread count. It then reads the
 * row LogListActivity shows and checks that leaving the screen marks the alarm read.
 */
package cz.melleren.android.therminal.security

import android.app.AlertDialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView
import cz.melleren.android.therminal.AppTestRunner
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.HeaterStateOff
import cz.melleren.android.therminal.HeaterStateUnknown
import cz.melleren.android.therminal.LockStatus
import cz.melleren.android.therminal.MainActivity
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.UNIT_CONFIG
import cz.melleren.android.therminal.receive
import cz.melleren.android.therminal.takeQueued
import cz.melleren.android.therminal.security.log.LogListActivity
import cz.melleren.android.therminal.server.stopCommandWorkers
import cz.melleren.android.therminal.waitFor
import cz.melleren.android.therminal.widgets.IconTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper

/** Car commands (tab 1 buttons queue the unit's texts; the error dialog) and the alarm history screen. */
@RunWith(AppTestRunner::class)
class SecurityJobsTest {
    /**
     * This is a getter, so each use reads the store of the current app start.
     */
    private val store get() = TherminalApplication.store

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The security texts the screen queued (equal priorities: any order); the app's own polls may sit beside them. */
    private fun queued() = takeQueued().filterIsInstance<SecurityCommand>().map { it.text }.toSet()

    private fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun freshInstallUnlocksAndLocksTheDoorsThroughTheGateway() {
        SettingsManager.setDriverId("7777000077770001")
        receive(UNIT_CONFIG)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<IconTabLayout>(R.id.main_tabs).getTabAt(1)!!.select()
        idle()

        // The defaults tick "Unlock the doors" and "Lock the doors"; the stand-in's unit starts locked.
        main.tap(R.id.button_unlock)
        // The default poll asks the unit for its queued texts every 2 seconds until the reported
        // lock state changes, for up to 60 seconds.
        assertTrue(waitFor(60) { StatusKeeper.lockStatus.value is LockStatus.Unlocked })
        main.tap(R.id.button_lock)
        assertTrue(waitFor(60) { StatusKeeper.lockStatus.value is LockStatus.Locked })
    }

    @Test
    fun securityTabButtonsQueueCommandsAndErrorDialogTurnsHeaterOff() {
        receive(UNIT_CONFIG)
        // The trunk letter is lower case (closed), so the trunk button opens it below.
        receive("STATUS:a.e.h.d.l.w.t, VOLT:12.50")
        // These four settings shape the texts: lock becomes ALARM ON;DOORS LOCK +ARM and unlock
        // becomes ALARM OFF;DOORS UNLOCK, as asserted below.
        listOf(SecurityAction.SettingAlarmOnUpdated(true), SecurityAction.SettingArmOnUpdated(true),
            SecurityAction.SettingAlarmOffUpdated(true), SecurityAction.SettingUnlockDoorUpdated(true)).forEach { store.dispatch(it) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<IconTabLayout>(R.id.main_tabs).getTabAt(1)!!.select()
        idle()
        // The workers are stopped after the screen is up, which also clears the polls queued at
        // start-up.
        stopCommandWorkers()

        main.tap(R.id.button_lock)
        main.tap(R.id.button_unlock)
        main.tap(R.id.btn_trunk)
        main.tap(R.id.btn_sunroof)
        assertEquals(setOf("ALARM ON;DOORS LOCK +ARM", "ALARM OFF;DOORS UNLOCK", "TAILGATE OPEN", "SUNROOF CLOSE"), queued())
        // With the trunk reported open, the same (open/close) trunk button closes it.
        receive("STATUS:a.e.h.d.l.w.T, VOLT:12.50")
        idle()
        main.tap(R.id.btn_trunk)
        // Only the new text is here, because queued() already took the first four.
        assertEquals(setOf("TAILGATE CLOSE"), queued())

        // The unit refuses a security command while tab 1 shows; OK on the dialog turns the heater off.
        Device.state = HeaterStateUnknown()
        receive("DOORS LOCK: denied")
        idle()
        // The cast fails if no dialog was shown under this tag.
        val error = main.fragmentManager.findFragmentByTag("FRAGMENT_SECURITY_COMMAND_ERROR") as DialogFragment
        (error.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(Device.state is HeaterStateOff)
    }

    @Test
    fun alarmHistoryListsTriggerAndMarksItReadOnLeaving() {
        receive("ALARM: passenger door triggered at 06.40/11-03-2024(GMT), STATUS:A.e.h.Dp.l.w.t,")
        // The trigger is counted as unread before the screen opens.
        assertTrue(waitFor(5, poll = {}) { store.state.security.unreadAlarms == 1 })
        val screen = Robolectric.buildActivity(LogListActivity::class.java).setup()
        val list = screen.get().findViewById<ListView>(R.id.logger_list)
        // The row count is awaited because the list may not have filled yet.
        assertTrue(waitFor(5, poll = {}) { list.adapter.count == 1 })
        val row = list.adapter.getView(0, null, list)
        assertEquals(RuntimeEnvironment.getApplication().getString(SecurityZone.PASSENGER_DOOR.message),
            row.findViewById<TextView>(R.id.zone).text.toString())
        // Stored by day of month, so the rows sort by date.
        val cursor = (list.adapter as CursorAdapter).cursor.apply { moveToFirst() }
        // SimpleDateFormat uses the JVM's default zone, so the expected value is 06:40 GMT shown
        // in local time, whatever zone the test runs in.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(Instant.parse("2024-03-11T06:40:00Z"))),
            cursor.getString(cursor.getColumnIndexOrThrow("created")))

        // Leaving the screen, first pause and then stop, is what marks the alarm read.
        screen.pause().stop()
        assertTrue(waitFor(5, poll = {}) { store.state.security.unreadAlarms == 0 })
    }
}
