/*
 * Feeds the unit's GPS text through receive() and checks two results: the store's last known
 * location, with its speed, course and fix time, and StatusKeeper's GPS flag, which a later
 * GPSDATA:n/a reply turns off.
 */
package cz.melleren.android.therminal.location

import com.google.android.gms.maps.model.LatLng
import cz.melleren.android.therminal.AppTestRunner
import cz.melleren.android.therminal.StatusKeeper
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.receive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class LocationMessageProcessorTest {
    @Test
    fun gpsTextBecomesLastLocationAndGpsStatus() {
        receive("LAT:N50.0755, LONG:E14.4378, SPEED:12, COURSE:270, GTFIX:14.03.27, GDFIX:05-02-2024")

        val last = TherminalApplication.store.state.location.lastKnownLocation!!
        assertEquals(LatLng(50.0755, 14.4378), last.latLng)
        assertEquals(12, last.speed)
        assertEquals(270, last.course)
        // GDFIX is read day first, as this number shows: 1707141807 seconds is 5 February 2024 at
        // 14:03:27.
        assertEquals(1707141807000L, last.timestamp) // 05-02-2024 14:03:27 GMT
        assertTrue(StatusKeeper.INSTANCE.gpsStatus.actual)

        receive("GPSDATA:n/a")
        assertFalse(StatusKeeper.INSTANCE.gpsStatus.actual)
    }
}
