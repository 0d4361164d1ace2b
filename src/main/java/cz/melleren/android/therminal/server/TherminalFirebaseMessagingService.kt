package cz.melleren.android.therminal.server

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.d_2

import cz.melleren.android.therminal.logger.log

class TherminalFirebaseMessagingService : FirebaseMessagingService()
{
    override fun onMessageReceived(remoteMessage: d_2?)
    {
        log("Push received: " + remoteMessage?.m())

        // Only an "event" value of "1" queues a data request. Anything else, including a null
        // message, is only logged.
        if (remoteMessage?.m()?.get("event") == "1")
        {
            CommandQueue.add(GetDataCommand())
        }
    }
}
