package cz.melleren.android.therminal

import android.app.AlarmManager
import android.os.Looper
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.server.CommandQueue
import cz.melleren.android.therminal.server.DeviceCommand
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** The unit's reply to GET CONFIG: all features, GPS, at most 90 min of fuel heating. */
const val UNIT_CONFIG = "CONFIG:1,0,90,0,0,0,1,1,1,1,26,15,3,1,1,1,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,1,0,0,1,1,1,0,1, VERSION:10.5.2,"

/** Hands a text of the unit to the app's MessageReceiver, as a gateway reply does. */
fun receive(text: String, time: Long = System.currentTimeMillis()) =
    TherminalApplication.appComponent.messageReceiver().addMessage(Message(time, text))

/** Takes all the commands queued since stopCommandWorkers(), in queue order. */
fun takeQueued(): List<DeviceCommand> = List(CommandQueue.size()) { CommandQueue.take() }

/** The alarms Alarmer armed: it keeps the AlarmManager of the first app start in this JVM. */
fun alarmerAlarms(): List<ShadowAlarmManager.ScheduledAlarm> {
    val manager = Alarmer::class.java.getDeclaredField("manager\$delegate").apply { isAccessible = true }.get(Alarmer) as Lazy<*>
    return shadowOf(manager.value as AlarmManager).scheduledAlarms
}

/** Idles the main looper and asks for the unit's queued texts, as the app's push and update do. */
fun waitFor(seconds: Int, poll: () -> Unit = { Device.commandSender.sendData() }, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    var nextPoll = 0L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() >= nextPoll) {
            poll()
            nextPoll = System.currentTimeMillis() + 2000
        }
        Thread.sleep(200)
    }
    return done()
}
