/*
 * Checks, under AppTestRunner, how Alarmer stores alarm times in its preferences file and how a
 * received alarm, restoreAlarms and the weather reschedule alarm change them.
 */
package cz.melleren.android.therminal

import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AlarmerTest {
    private val hour = 3_600_000L
    private val tenMinutes = 600_000L

    /**
     * A missing key reads as 0, the value a cleared alarm is expected to have.
     */
    private fun stored(name: String) =
        Alarmer.context.getSharedPreferences(Alarmer.FILENAME, Context.MODE_PRIVATE).getLong(name, 0L)

    @Test
    fun firedAlarmIsClearedSoRestoreKeepsTheOthers() {
        val now = System.currentTimeMillis()
        Alarmer.setAlarmReady(now - tenMinutes)
        Alarmer.setAlarmWeather(now + hour)

        // Handling ACTION_READY clears the ready time, so restore finds no past alarm and keeps
        // the weather one.
        AlarmReceiver().onReceive(Alarmer.context, Intent(Alarmer.ACTION_READY))

        assertEquals(0L, stored(Alarmer.ALARM_READY))
        assertTrue(Alarmer.restoreAlarms())
        assertEquals(now + hour, stored(Alarmer.ALARM_WEATHER))
    }

    @Test
    fun staleAlarmMakesRestoreWipeTheRest() {
        val now = System.currentTimeMillis()
        Alarmer.setAlarmTimer(now - tenMinutes)
        Alarmer.setAlarmWeather(now + hour)

        // The timer time from ten minutes ago is stale, so restore returns false and clears every
        // stored time, including the future weather one.
        assertFalse(Alarmer.restoreAlarms())
        assertEquals(0L, stored(Alarmer.ALARM_TIMER))
        assertEquals(0L, stored(Alarmer.ALARM_WEATHER))
    }

    @Test
    fun weatherRescheduleAlarmIsArmedAndCancelledApartFromTheWeatherAlarm() {
        val now = System.currentTimeMillis()
        // Clears earlier alarms so that the list holds only the two set here.
        Alarmer.cancel()
        Alarmer.setAlarmWeather(now + hour)
        Alarmer.setAlarmWeatherReschedule(now + 2 * hour)
        assertEquals(setOf(now + hour, now + 2 * hour), alarmerAlarms().map { it.triggerAtTime }.toSet())

        Alarmer.cancelAlarmWeatherReschedule()
        assertEquals(listOf(now + hour), alarmerAlarms().map { it.triggerAtTime })
    }
}
