package cz.melleren.android.therminal

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cz.melleren.android.therminal.reducers.AppAction
import cz.melleren.android.therminal.server.ServerUpdater
import cz.melleren.android.therminal.server.TherminalFirebaseMessagingService
import cz.melleren.android.therminal.server.stopCommandWorkers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit
import cz.melleren.android.therminal.ModemState.INSTANCE as ModemState
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

/** Status toolbar, push (token registration) and polling (ServerUpdater). */
@RunWith(AppTestRunner::class)
class BackgroundJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val driverId = "6666000066660001"

    @Test
    fun statusTextShowsInToolbar() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen.get()
        receive("STATUS:U.a.e.h.d.l.w.t, VOLT:12.60, TEMP:-5, NET:4/5R")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("12.6V", activity.findViewById<TextView>(R.id.statusVoltage).text.toString())
        assertEquals("-5°C", activity.findViewById<TextView>(R.id.statusTemperature).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.roaming_status).visibility)
        val gsm = activity.findViewById<ImageView>(R.id.gsm_status).drawable
        assertEquals(R.drawable.gsm_4, shadowOf(gsm).createdFromResId)

        // Paused, the toolbar follows neither the unit nor the store; resumed, it catches up.
        screen.pause().resume().pause()
        receive("STATUS:U.a.e.h.d.l.w.t, VOLT:13.90, TEMP:-5, NET:4/5R")
        TherminalApplication.store.dispatch(AppAction.TabSelected(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("12.6V", activity.findViewById<TextView>(R.id.statusVoltage).text.toString())
        screen.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("13.9V", activity.findViewById<TextView>(R.id.statusVoltage).text.toString())
    }

    /** The gateway stand-in's log (stubs/start.sh): one line per packet, e.g. "<driver id> P1 <token>" for INIT PUSH. */
    private fun gatewayReceived(driverId: String, token: String) =
        File(System.getenv("STUBS_RUN") ?: "/tmp/therminal-stubs", "gateway.log").readLines()
            .any { it.contains(" $driverId P1") && it.endsWith(" $token") }

    @Test
    fun newPushTokenIsRegisteredWithTheGateway() {
        val push = context.getSharedPreferences("PUSH", Context.MODE_PRIVATE)
        // With a driver id left from an earlier test, the app's start queued INIT PUSH with no token. The
        // queue holds one InitPushCommand at a time, so let that one be answered before the hand-off.
        assertTrue(waitFor(30, poll = {}) { SettingsManager.getDriverId() == "" || push.getBoolean("registered", false) })
        SettingsManager.setDriverId(driverId)
        val token = "token-" + System.nanoTime()

        // firebase-messaging hands a new token to the app's messaging service with this intent.
        Robolectric.buildService(TherminalFirebaseMessagingService::class.java).create().get()
            .handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
        assertTrue(waitFor(30, poll = {}) { gatewayReceived(driverId, token) })
        // The gateway's P2 with runtime code 100 marks it registered.
        assertTrue(waitFor(30, poll = {}) { push.getBoolean("registered", false) })

        val otherDriverId = "6666000066660002"
        SettingsManager.setDriverId(otherDriverId)
        assertTrue(waitFor(30, poll = {}) { gatewayReceived(otherDriverId, token) })
    }

    @Test
    fun updaterPollsDataEveryMinuteAndStatusEvery90sWhileModemOnline() {
        SettingsManager.setDriverId(driverId)
        assertTrue(waitFor(30) { ModemState.isOnline() }) // the gateway's data reply: unit recently active
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            val updater = ServerUpdater()
            Robolectric.buildActivity(MainActivity::class.java).setup()
            assertTrue(waitFor(5, poll = {}) { updater.statusSubscription != null })
            stopCommandWorkers()

            // The updater throttles by wall-clock time: move its remembered times back as the clock advances.
            val times = listOf("lastUpdate", "lastPush").map { ServerUpdater::class.java.getDeclaredField(it).apply { isAccessible = true } }
            fun advance(seconds: Long): List<String> {
                repeat((seconds / 30).toInt()) {
                    times.forEach { it.setLong(updater, it.getLong(updater) - 30_000) }
                    clock.advanceTimeBy(30, TimeUnit.SECONDS)
                }
                return takeQueued().map { it.text }
            }
            assertEquals(listOf("DATA"), advance(60))
            assertEquals(listOf("GET STATUS"), advance(30))

            ModemState.setOnline(false) // as after a reply reporting the unit inactive
            assertEquals(listOf("DATA"), advance(90))
        } finally {
            RxJavaHooks.reset()
        }
    }
}
