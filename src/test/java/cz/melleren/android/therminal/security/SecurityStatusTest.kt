/*
 * Checks how the STATUS groups of one unit text land in the store's securityStatus, group by
 * group: alarm, engine, heater, doors, locks, windows, sunroof, mirrors and trunk.
 */
package cz.melleren.android.therminal.security

import cz.melleren.android.therminal.AppTestRunner
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.receive
import cz.melleren.android.therminal.security.status.DoorState
import cz.melleren.android.therminal.security.status.LockState
import cz.melleren.android.therminal.security.status.MirrorState
import cz.melleren.android.therminal.security.status.OnOffState
import cz.melleren.android.therminal.security.status.OpenState.CLOSED
import cz.melleren.android.therminal.security.status.OpenState.OPENED
import cz.melleren.android.therminal.security.status.SunroofState
import cz.melleren.android.therminal.security.status.WindowState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class SecurityStatusTest {
    @Test
    fun securityLettersBecomeTheCarState() {
        // Worked through: a is off, E and H are on; in DDplr only the first door letter is upper
        // case and opened; WdPlr opens the second window; l alone leaves all six locks closed; SM
        // reads as moved, M as closed mirrors and T as an opened trunk.
        receive("STATUS:a.E.H.DDplr.l.WdPlr.SM.M.T, VOLT:13.90")

        val car = TherminalApplication.store.state.securityStatus
        assertEquals(OnOffState.OFF, car.alarm)
        assertEquals(OnOffState.ON, car.engine)
        assertEquals(OnOffState.ON, car.heater)
        assertEquals(DoorState(OPENED, CLOSED, CLOSED, CLOSED), car.doors)
        assertEquals(LockState(CLOSED, CLOSED, CLOSED, CLOSED, CLOSED, CLOSED), car.locks)
        assertEquals(WindowState(CLOSED, OPENED, CLOSED, CLOSED), car.windows)
        assertEquals(SunroofState.MOVED, car.sunroof)
        assertEquals(MirrorState.CLOSED, car.mirrors)
        assertEquals(OPENED, car.trunk)
        // Engine and heater reports are stamped, for their obsolete timers.
        assertTrue(car.engineUpdated > 0 && car.heaterUpdated > 0)
    }
}
