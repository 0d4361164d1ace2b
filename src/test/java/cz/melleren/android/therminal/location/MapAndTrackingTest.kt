/*
 * Drives the map tab and GPS tracking end to end under Robolectric. openMapWithCar feeds the
 * unit's config and position, opens tab 2 and waits for the mode button, and chooseMode switches
 * between GPS and GSM through that button. The tracking tests stop the command workers so that
 * polls stay in CommandQueue for takeQueued. They start TrackerService by hand from the recorded
 * intent and check the track point in the store and in tracking.db, and the stop alarm. The last
 * test uses a controlled Rx clock to check that a destroyed service queues no more polls.
 */
package cz.melleren.android.therminal.location

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import cz.melleren.android.therminal.AlarmHelperReceiver
import cz.melleren.android.therminal.AppTestRunner
import cz.melleren.android.therminal.MainActivity
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.UNIT_CONFIG
import cz.melleren.android.therminal.receive
import cz.melleren.android.therminal.takeQueued
import cz.melleren.android.therminal.server.CommandQueue
import cz.melleren.android.therminal.server.stopCommandWorkers
import cz.melleren.android.therminal.tracking.TrackerService
import cz.melleren.android.therminal.waitFor
import cz.melleren.android.therminal.widgets.IconTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/** Map on tab 2 and GPS tracking (TrackerService, and AlarmHelperReceiver's deferred stop). */
@RunWith(AppTestRunner::class)
class MapAndTrackingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store get() = TherminalApplication.store
    /**
     * These are the coordinates of the LAT/LONG text that openMapWithCar receives, so a marker at
     * exactly this point is the car.
     */
    private val car = GeoPoint(50.0755, 14.4378)

    /** Opens tab 2 after the unit reported a GPS-capable config and its position. */
    private fun openMapWithCar(): MainActivity {
        receive(UNIT_CONFIG)
        receive("LAT:N50.0755, LONG:E14.4378, SPEED:12, COURSE:270, GTFIX:14.03.27, GDFIX:05-02-2024")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<IconTabLayout>(R.id.main_tabs).getTabAt(2)!!.select()
        // poll = {} only idles the looper, so no texts are asked of the unit while the fragment
        // comes up.
        assertTrue(waitFor(10, poll = {}) { activity.findViewById<View>(R.id.btnLocationMode)?.visibility == View.VISIBLE })
        return activity
    }

    private fun MainActivity.tap(id: Int) {
        findViewById<ImageButton>(id).performClick()
        // Idling runs the work the click posted on the main thread before the caller asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the mode button when the map is in the other mode (the saved mode may outlive a test in this JVM). */
    private fun MainActivity.chooseMode(mode: LocationMode) {
        // The code assumes one tap flips to the other mode; the assert below fails if it does not.
        if (store.state.location.locationMode != mode) tap(R.id.btnLocationMode)
        assertEquals(mode, store.state.location.locationMode)
    }

    @Test
    fun modeButtonShowsCarMarkerInGpsModeOnly() {
        val activity = openMapWithCar()
        val map = activity.findViewById<MapView>(R.id.map)
        // Markers are matched by exact GeoPoint equality, so other markers on the map are ignored.
        fun carMarkers() = map.overlays.filterIsInstance<Marker>().filter { it.position == car }

        activity.chooseMode(LocationMode.GPS)
        assertTrue(waitFor(5, poll = {}) { carMarkers().size == 1 })

        activity.chooseMode(LocationMode.GSM)
        // The test waits until no marker is left at the GPS position.
        assertTrue(waitFor(5, poll = {}) { carMarkers().isEmpty() })
    }

    @Test
    fun trackingButtonRunsTrackerServiceWhichPollsSavesPointsAndStopsByAlarm() {
        val activity = openMapWithCar()
        activity.chooseMode(LocationMode.GPS)
        assertTrue(waitFor(5, poll = {}) { activity.findViewById<View>(R.id.btnRunTracker).visibility == View.VISIBLE })
        // From here on, commands stay unsent in CommandQueue, so takeQueued sees what the service
        // queues.
        stopCommandWorkers()

        activity.tap(R.id.btnRunTracker)
        // Robolectric only records this start; nothing runs until the service is built below.
        val started = shadowOf(context).nextStartedService
        assertEquals(TrackerService::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("TRACKING_PERIOD", 0))

        // Android runs the started service: it polls the unit at once, DATA with GET GPSDATA.
        val service = Robolectric.buildService(TrackerService::class.java, started).create().startCommand(0, 1)
        // There are two entries, the immediate poll's DATA and GET GPSDATA; the set below ignores
        // their order.
        assertTrue(waitFor(5, poll = {}) { CommandQueue.size() == 2 })
        assertEquals(setOf("DATA", "GET GPSDATA"), takeQueued().map { it.text }.toSet())
        assertTrue(store.state.location.isTrackingEnabled)

        // A position reported while tracking becomes a track point, saved in tracking.db.
        receive("LAT:N50.0800, LONG:E14.4400, SPEED:30, COURSE:90, GTFIX:14.05.27, GDFIX:05-02-2024")
        // Only the point received while tracking becomes an item. The 50.0755 position from
        // openMapWithCar arrived before tracking and is not one.
        assertEquals(listOf(50.08), store.state.location.items.map { it.latLng.latitude })
        // use closes the cursor even when an assert inside it fails.
        TherminalApplication.trackerDB.query("SELECT latitude FROM items").use {
            assertTrue(it.moveToFirst())
            assertEquals(50.08, it.getDouble(0), 1e-6)
            assertEquals(1, it.count)
        }

        // The stop alarm the service set (tracking_duration 1 h) fires: AlarmHelperReceiver stops the service.
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // single() fails on zero alarms or on several, so the service must have set exactly one.
        val alarm = alarms.scheduledAlarms.single()
        // Handing the alarm's saved intent to a new receiver acts as the alarm firing.
        AlarmHelperReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TrackerService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        // Nothing is left armed after the stop.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // Robolectric only records the stop, so the test destroys the service itself; the tracking
        // flag is cleared only after that.
        service.destroy()
        assertFalse(store.state.location.isTrackingEnabled)
    }

    @Test
    fun trackerServiceStartedTwicePollsNoMoreOnceDestroyed() {
        // Periodic polls on the computation scheduler now run only when this clock is triggered or
        // advanced.
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        // IO work runs at once on the calling thread, so queued commands are visible right after
        // idling.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        // The finally block resets the hooks, so later tests in this JVM get the real schedulers.
        try {
            stopCommandWorkers()
            val start = Intent(context, TrackerService::class.java).putExtra("TRACKING_DURATION", 1).putExtra("TRACKING_PERIOD", 2)
            // Both start commands go to one service instance.
            val service = Robolectric.buildService(TrackerService::class.java, start).create().startCommand(0, 1).startCommand(0, 2)
            // Runs the actions due at time zero, which is the first poll.
            clock.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(setOf("DATA", "GET GPSDATA"), takeQueued().map { it.text }.toSet())

            service.destroy()
            // Moving the clock on 2 minutes would fire any poll timer that was still subscribed
            // and due in that time.
            clock.advanceTimeBy(2, TimeUnit.MINUTES)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(emptyList<String>(), takeQueued().map { it.text })
        } finally {
            RxJavaHooks.reset()
        }
    }
}
