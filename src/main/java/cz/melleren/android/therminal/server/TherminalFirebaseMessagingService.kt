/*
 * Receives FCM messages and token changes. A message whose data has "event" equal to "1" queues a
 * GetDataCommand, and other messages are only logged. New tokens are passed to
 * TherminalFirebaseInstanceIdService.onNewToken.
 */
package cz.melleren.android.therminal.server

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import cz.melleren.android.therminal.logger.log

class TherminalFirebaseMessagingService : FirebaseMessagingService()
{
    override fun onMessageReceived(remoteMessage: RemoteMessage)
    {
        log("Push received: " + remoteMessage?.data)

        if (remoteMessage?.data?.get("event") == "1")
        {
            CommandQueue.add(GetDataCommand())
        }
    }

    override fun onNewToken(token: String)
    {
        TherminalFirebaseInstanceIdService.onNewToken(token)
    }
}
