package cz.melleren.android.therminal

import android.os.Looper
import org.robolectric.Shadows.shadowOf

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
