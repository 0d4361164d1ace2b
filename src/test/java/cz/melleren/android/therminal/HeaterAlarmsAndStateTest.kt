/*
 * Drives the heater through its alarm-driven states, checks how long a received status value
 * counts as current, and checks that store changes are saved and read back by a freshly built
 * store. fire finds the one alarm Alarmer scheduled for an action, hands its saved intent straight
 * to AlarmReceiver and returns the time it was scheduled for, so a test can check both the
 * transition and when it was due. Device, SettingsManager, ActionManager and the store live for
 * the whole JVM, so each test sets the values it relies on first and puts the heater back off
 * where it moved it.
 */
package cz.melleren.android.therminal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cz.melleren.android.therminal.location.LocationMode
import cz.melleren.android.therminal.reducers.AppAction
import cz.melleren.android.therminal.reducers.LocationAction
import cz.melleren.android.therminal.reducers.SettingsAction
import cz.melleren.android.therminal.server.HeaterCommand
import cz.melleren.android.therminal.server.stopCommandWorkers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper

/** Heater state machine (driven by the heater alarms), status freshness, saved state. */
@RunWith(AppTestRunner::class)
class HeaterAlarmsAndStateTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value: each use reads whatever store TherminalApplication
     * holds at that moment.
     */
    private val store get() = TherminalApplication.store
    private val minute = 60_000L

    /** Delivers what Alarmer scheduled for the action. */
    private fun fire(action: String): Long {
        // single fails when no alarm or more than one alarm carries the action, so a missing or
        // doubled schedule fails here.
        val alarm = alarmerAlarms().single { shadowOf(it.operation).savedIntent.action == action }
        AlarmReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)
        return alarm.triggerAtTime
    }

    @Test
    fun timerAlarmSendsStartThenStartedAndFinishAlarmsRunAndComplete() {
        // Fixes heater state, type, weather setting and mode, so the outcome does not depend on
        // what earlier tests left behind.
        Device.state = HeaterStateOff()
        SettingsManager.INSTANCE.setHeaterType(HEATER_TYPE.FUEL)
        store.dispatch(SettingsAction.WeatherOnUpdated(false))
        ActionManager.currentAction = ActionTimer()
        // Sixty minutes under the fuel heater's timer key, which the trailing comment shows as
        // 1:00.
        context.getSharedPreferences(ActionKt.ACTION_SETTINGS, 0).edit().putInt("ACTION_TIMER__FUEL", 60).commit() // timer 1:00
        // Stops the workers so the start command stays queued for takeQueued below.
        stopCommandWorkers()
        Device.start(ActionManager.finishTime) // the start tap in Timer mode, as OperationFragment does
        Device.setStateWaiting()
        assertTrue(Device.state is HeaterStateWaiting)

        // With the 60-minute timer the start alarm is expected 30 minutes before finishTime, i.e.
        // finishTime − 1,800,000 ms, and the queued command carries the same 30.
        assertEquals(Device.finishTime - 30 * minute, fire(Alarmer.ACTION_TIMER))
        assertTrue(Device.state is HeaterStateCommandSent)
        // Only HeaterCommand entries are compared, so other queued commands do not affect the
        // result.
        assertEquals(listOf("HEATER ON 30"), takeQueued().filterIsInstance<HeaterCommand>().map { it.text })

        receive("HEATER ON: accepted, STATUS:U.a.e.H.d.l.w.t, VOLT:12.41")
        assertTrue(Device.state is HeaterStatePowerUp)
        fire(Alarmer.ACTION_STARTED)
        assertTrue(Device.state is HeaterStateRunning)
        // The finish alarm is expected at finishTime itself.
        assertEquals(Device.finishTime, fire(Alarmer.ACTION_FINISH))
        assertTrue(Device.state is HeaterStateCompleted)
        // Leaves the shared Device off for later tests.
        Device.setStateOff()
    }

    @Test
    fun statusValueIsActualUntilItsValidityPassesThenStatusIsBroadcast() {
        stopCommandWorkers() // no gateway replies creating other statuses meanwhile
        val clock = TestScheduler()
        // The status validity timer then runs on the TestScheduler, so advanceTimeBy moves it; the
        // finally block restores the real scheduler.
        RxJavaHooks.setOnComputationScheduler { clock }
        var broadcasts = 0
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { broadcasts++ }
        }, IntentFilter("cz.melleren.android.therminal.STATUS"))
        try {
            receive("STATUS:U.a.e.h.d.l.w.t, VOLT:12.60")
            assertTrue(StatusKeeper.voltStatus.actual)
            shadowOf(Looper.getMainLooper()).idle()
            broadcasts = 0 // the new values' own broadcasts; next, the one when they expire
            // Worked numbers: after 29 minutes no expiry broadcast has come, after one more minute
            // at least one has, so the value stays current for 30 minutes.
            clock.advanceTimeBy(29, TimeUnit.MINUTES)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, broadcasts)
            clock.advanceTimeBy(1, TimeUnit.MINUTES)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(broadcasts > 0)

            // The second argument dates the text 31 minutes back: the value is stored but is
            // already past its 30-minute validity.
            receive("STATUS:U.a.e.h.d.l.w.t, VOLT:12.40", System.currentTimeMillis() - 31 * minute)
            assertEquals(12.4f, StatusKeeper.voltStatus.value)
            assertFalse(StatusKeeper.voltStatus.actual)
        } finally {
            RxJavaHooks.reset()
        }
    }

    @Test
    fun storeChangesAreSavedAndReadBackAtAppStart() {
        // Next tab modulo 4, e.g. 3 → 0, so the value always differs from the current one and
        // stays a valid tab index.
        val tab = (store.state.app.currentTab + 1) % 4
        val zoom = store.state.location.zoom + 1
        val mode = if (store.state.location.locationMode == LocationMode.GPS) LocationMode.GSM else LocationMode.GPS
        store.dispatch(AppAction.TabSelected(tab))
        store.dispatch(LocationAction.ZoomUpdated(zoom))
        store.dispatch(LocationAction.LocationModeUpdate(mode))
        // Read right after dispatch without idling, so saving must happen during dispatch; tab and
        // zoom are stored as strings.
        val saved = StateSaver.INSTANCE.context.getSharedPreferences("STATE", Context.MODE_PRIVATE)
        assertEquals("$tab", saved.getString("APP_TAB", null))
        assertEquals("$zoom", saved.getString("ZOOM", null))

        // Builds a second store from the same context and epic, reading the saved state as an app
        // start would.
        val restarted = initStore(TherminalApplication.globalContext, TherminalApplication.appComponent.epic()).state
        assertEquals(tab, restarted.app.currentTab)
        assertEquals(zoom, restarted.location.zoom)
        assertEquals(mode, restarted.location.locationMode)
    }
}
