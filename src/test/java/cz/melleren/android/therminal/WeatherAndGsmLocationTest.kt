package cz.melleren.android.therminal

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import cz.melleren.android.therminal.location.LocationMode
import cz.melleren.android.therminal.reducers.LocationAction
import cz.melleren.android.therminal.reducers.SettingsAction
import cz.melleren.android.therminal.server.CommandQueue
import cz.melleren.android.therminal.server.GetStatusCommandWithGsm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

/**
 * Weather-based heating asks the weather service for the temperature at the car's position; GSM
 * location asks the cell-tower locator for the position of the cell the unit reports.
 */
@RunWith(AppTestRunner::class)
class WeatherAndGsmLocationTest {
    private val store get() = TherminalApplication.store

    @Before
    fun setUp() {
        CommandQueue.clear()
        Device.state = HeaterStateOff()
        SettingsManager.setDriverId("2222000022220002")
    }

    @Test
    fun alarmStartWithWeatherOnTakesItsDurationFromTheTemperatureAtTheCar() {
        // The unit stands in Praha (-5.4 degrees): fuel MEDIUM 35 + 1.8 * 5 = 44 min, electric 81 + 6.6 * 5 = 114 min.
        Device.commandSender.sendGpsData()
        assertTrue(waitFor(60) { store.state.location.lastKnownLocation != null })
        store.dispatch(SettingsAction.WeatherOnUpdated(true))
        ActionManager.currentAction = ActionAlarm()

        assertEquals(44, startAndFireWeatherAlarm(maxMinutes = 120))
        Device.state = HeaterStateOff()
        SettingsManager.heaterType = HEATER_TYPE.ELECTRICAL
        assertEquals(114, startAndFireWeatherAlarm(maxMinutes = 180))
    }

    @Test
    fun cellInfoInGsmModeLocatesTheCar() {
        store.dispatch(LocationAction.LocationModeUpdate(LocationMode.GSM))
        // The unit answers GET CELLINFO with CELLINFO:0,230,03,1A2B,3C4D.
        Device.commandSender.sendCommand(GetStatusCommandWithGsm(true))
        assertTrue(waitFor(60) { store.state.location.gsmLastKnownLocation != null })
        val location = store.state.location.gsmLastKnownLocation!!
        assertEquals(50.0833, location.latitude, 1e-6)
        assertEquals(14.4167, location.longitude, 1e-6)
        assertEquals(550f, location.accuracy)
    }

    /** Starts as OperationFragment does, fires the WEATHER alarm and returns the heating minutes it set. */
    private fun startAndFireWeatherAlarm(maxMinutes: Int): Int {
        Device.start(ActionManager.finishTime)
        Device.setStateWaiting()
        val finish = Device.finishTime
        val alarms = alarms()
        assertEquals(finish - maxMinutes * 60_000L, alarms.getLong(Alarmer.ALARM_WEATHER, 0))

        // The alarm fires: its armed broadcast goes to AlarmReceiver.
        val context = TherminalApplication.globalContext
        val weather = Intent(context, AlarmReceiver::class.java).setAction(Alarmer.ACTION_WEATHER)
        PendingIntent.getBroadcast(context, 0, weather, PendingIntent.FLAG_NO_CREATE)!!.send()
        assertTrue(waitFor(30, poll = {}) { alarms.getLong(Alarmer.ALARM_TIMER, 0) != 0L })
        val minutes = Device.realDuration
        assertEquals(finish - minutes * 60_000L, alarms.getLong(Alarmer.ALARM_TIMER, 0))
        return minutes
    }

    private fun alarms() = TherminalApplication.globalContext.getSharedPreferences(Alarmer.FILENAME, Context.MODE_PRIVATE)
}
