/*
 * Feeds device reply texts through receive and checks where each lands: balance preferences, the
 * store's app, device, config and security state, the heater state, StatusKeeper and
 * notifications. Error replies are checked both for the DeviceError they put in the store and,
 * where relevant, for the heater state they cause. Device and the store are shared for the whole
 * JVM, so tests that push the heater into an error set it back off afterwards.
 */
package cz.melleren.android.therminal

import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import cz.melleren.android.therminal.security.SecurityZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Balance, heater state machine, driver mode, unit config and alarm history: device texts handed to the app's MessageReceiver, and their error branches. */
@RunWith(AppTestRunner::class)
class MessageJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store get() = TherminalApplication.store

    @Test
    fun balanceIsStoredAndUssdOpensDialog() {
        receive("BALANCE:123.45")
        // The balance is kept as the received text, not reformatted.
        assertEquals("123.45", context.getSharedPreferences("BALANCE_REPOSITORY", 0).getString("KEY_BALANCE", null))

        receive("USSD:Your balance is 123.45 CZK")
        // The USSD text reaches the store in upper case and raises the balance dialog flag.
        assertEquals("YOUR BALANCE IS 123.45 CZK", store.state.app.balance)
        assertTrue(store.state.app.showBalanceDialog)
    }

    @Test
    fun commandErrorReplyPutsHeaterInError() {
        receive("HEATER ON: error, STATUS:a.e.h.d.l.w.t, VOLT:12.41")
        // An error reply maps to the OTHER type with the invalid-command message and moves the
        // heater into HeaterStateError.
        assertEquals(DeviceError(ErrorType.OTHER, R.string.error_invalid_command), store.state.device.error)
        assertTrue(Device.state is HeaterStateError)
        Device.setStateOff()
    }

    @Test
    fun heaterFailureReasonsAndBusyRepliesBecomeTheirErrors() {
        // Returns the store's device error right after each text, so each assertion sees the error
        // that text produced.
        fun errorAfter(text: String): DeviceError? {
            receive(text)
            return store.state.device.error
        }
        assertEquals(DeviceError(ErrorType.HEATING, R.string.failure_timed_out),
            errorAfter("NOTICE: Heater start error (TIMED OUT), STATUS:a.e.h.d.l.w.t,"))
        // An OVERHEAT reason is expected to give error_unknown, while TIMED OUT has its own
        // message.
        assertEquals(DeviceError(ErrorType.HEATING, R.string.error_unknown),
            errorAfter("NOTICE: Heater stopped w/error (OVERHEAT), STATUS:a.e.h.d.l.w.t,"))
        assertEquals(DeviceError(ErrorType.OTHER, R.string.error_control_busy),
            errorAfter("HEATER ON: busy, STATUS:a.e.h.d.l.w.t, VOLT:12.41"))
        Device.setStateOff()

        receive("BALANCE:50.00")
        receive("BALANCE:1.2.3") // not a number: the stored balance goes
        // A malformed balance removes the earlier stored 50.00 rather than leaving it.
        assertEquals(null, context.getSharedPreferences("BALANCE_REPOSITORY", 0).getString("KEY_BALANCE", null))
    }

    @Test
    fun driverOffReplyDisablesDriver() {
        // Gateway replies for other tests' driver ids arrive on the sender thread: keep this thread's results only.
        val test = Thread.currentThread()
        val seen = mutableListOf<Boolean>()
        val watch = StatusKeeper.INSTANCE.driverStatusSubject.subscribe { if (Thread.currentThread() == test) seen += it.actual }
        // Discards anything that arrived between subscribing and the reply, so only the reply's
        // values are counted.
        seen.clear()
        receive("DRIVER OFF: accepted, STATUS:u.a.e.h.d.l.w.t, VOLT:12.50")
        // Unsubscribing before the assertion keeps later emissions out of the list.
        watch.unsubscribe()
        // STATUS "u" (driver off) from the status parser, then the DRIVER OFF reply itself
        assertEquals(listOf(false, false), seen)
    }

    @Test
    fun configReplyUpdatesSettingsAndStore() {
        receive(UNIT_CONFIG)
        // The unit config's value reaches both SettingsManager and the store's current config.
        assertEquals(90, SettingsManager.INSTANCE.config.maxFuelTime)
        assertEquals(90, store.state.config.currentConfig.maxFuelTime)
        assertEquals("10.5.2", store.state.config.version)
    }

    @Test
    fun alarmTriggerIsLoggedAndNotified() {
        receive("ALARM: driver door triggered at 21.15/05-02-2024(GMT), STATUS:A.e.h.Dd.l.w.T,")
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The result of waitFor is ignored; the asserts below report which part did not arrive
        // within 5 seconds.
        waitFor(5, poll = {}) { store.state.security.unreadAlarms == 1 && notifications.allNotifications.size == 1 }
        assertEquals(1, store.state.security.unreadAlarms)
        assertEquals(setOf(SecurityZone.DRIVER_DOOR), store.state.security.triggeredZones)
        assertEquals(1, notifications.allNotifications.size)
    }
}
