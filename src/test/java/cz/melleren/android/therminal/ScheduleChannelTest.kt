/*
 * Calls the schedule screen's alarm method channel on the application's Flutter engine and checks
 * that an off heater takes the given finish time, is marked as started from the schedule and goes
 * to waiting.
 */
package cz.melleren.android.therminal

import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ScheduleChannelTest {
    @Test
    fun alarmTriggeredStartsIdleHeaterForTheSchedule() {
        Device.state = HeaterStateOff()
        // Three hours ahead in milliseconds, far enough in the future for a start to be scheduled.
        val finish = System.currentTimeMillis() + 3 * 3_600_000L
        val app = RuntimeEnvironment.getApplication() as TherminalApplication

        // The Dart schedule screen's call, on the app's engine.
        MethodChannel(app.flutterEngine.dartExecutor, "cz.melleren.android.therminal/alarm")
            .invokeMethod("alarmTriggered", mapOf("finishTime" to finish), null)

        // Checked right after invokeMethod without idling the looper, so these rely on the handler
        // having run during the call.
        assertEquals(finish, Device.finishTime)
        assertTrue(Device.fromSchedule)
        assertTrue(Device.state is HeaterStateWaiting)
    }
}
