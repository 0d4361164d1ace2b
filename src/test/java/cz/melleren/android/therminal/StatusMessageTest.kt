package cz.melleren.android.therminal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StatusMessageTest {
    @Test
    fun statusTextReachesStatusKeeperAsTheUnitSendsIt() {
        // The unit as it reports an unlocked car with the driver enabled (all lock groups upper case).
        receive("STATUS:U.a.e.H.o.d.LDPLRHT.w.t.b.v.p, VOLT:12.30, TEMP:-3, NET:4/5R, COOLANT:+51, FUEL:45%")
        assertTrue(StatusKeeper.INSTANCE.driverEnabled.actual)
        assertTrue(StatusKeeper.INSTANCE.lockStatus.value is LockStatus.Unlocked)
        assertEquals(-3, StatusKeeper.INSTANCE.tempStatus.value)
        assertEquals(51, StatusKeeper.INSTANCE.coolantStatus.value.value)

        // Lower-case driver and lock letters, and values the unit cannot read.
        receive("STATUS:u.a.e.h.o.d.l.w.t.b.v.p, VOLT:12.60, TEMP:n/a, NET:n/a, COOLANT:n/a, FUEL:n/a")
        assertFalse(StatusKeeper.INSTANCE.driverEnabled.actual)
        assertTrue(StatusKeeper.INSTANCE.lockStatus.value is LockStatus.Locked)
        assertTrue(StatusKeeper.INSTANCE.tempStatus.actual)
        assertNull(StatusKeeper.INSTANCE.tempStatus.value)
        assertFalse(StatusKeeper.INSTANCE.coolantStatus.value.actual)
        assertFalse(StatusKeeper.INSTANCE.fuelStatus.value.actual)
    }
}
