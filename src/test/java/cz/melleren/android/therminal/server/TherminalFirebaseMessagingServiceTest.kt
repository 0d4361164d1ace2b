/*
 * Builds the Firebase messaging service through Robolectric, gives it a push whose data holds
 * event 1, and checks that exactly one command, a GetDataCommand, is then queued.
 */
package cz.melleren.android.therminal.server

import com.google.firebase.messaging.RemoteMessage
import cz.melleren.android.therminal.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class TherminalFirebaseMessagingServiceTest {
    @Test
    fun pushWithEventOneQueuesDataRequest() {
        stopCommandWorkers()

        Robolectric.buildService(TherminalFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").addData("event", "1").build())

        assertEquals(1, CommandQueue.size())
        assertTrue(CommandQueue.take() is GetDataCommand)
    }
}
