/*
 * Holds the FCM token and a registered flag in the private preferences file PUSH, and publishes
 * tokens on tokenSubject. A new token is saved with the flag cleared and then emitted. A driver ID
 * change clears the flag and, when both a driver ID and a token exist, queues an InitPushCommand.
 * The companion init runs when the class is first used, before context can be assigned, so context
 * must be set before onNewToken or isRegistered is called.
 */
package cz.melleren.android.therminal.server

import android.content.Context

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.logger.log

import rx.functions.Action1
import rx.lang.kotlin.BehaviorSubject
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class TherminalFirebaseInstanceIdService : FirebaseInstanceIdService()
{
    override fun onTokenRefresh()
    {
        // Hands the instance's current token, which can be null, to the shared handler.
        onNewToken(FirebaseInstanceId.getInstance().token)
    }

    companion object
    {
        private val FILENAME = "PUSH"

        lateinit var context: Context

        val currentToken : String?
            get()
            {
                // The token last handed in, kept under "token"; the init below runs before context is assigned.
                val saved = if (::context.isInitialized) context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getString("token", null) else null
                return saved ?: FirebaseInstanceId.getInstance().token
            }

        // Because this is a BehaviorSubject, late subscribers get the latest token at once.
        val tokenSubject : rx.subjects.BehaviorSubject<String> = BehaviorSubject()

        var isRegistered: Boolean
            get()
            {
                return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getBoolean("registered", false)
            }
            set(registered)
            {
                context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit()
                        .putBoolean("registered", registered).apply()
            }

        /** A new token from the push host (here or through TherminalFirebaseMessagingService.onNewToken). */
        fun onNewToken(refreshedToken: String?)
        {
            log("New FCM token received")
            // The token and the cleared flag go in one apply, so the flag never stays true for the
            // new token.
            context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit()
                    .putString("token", refreshedToken)
                    .putBoolean("registered", false)
                    .apply()

            tokenSubject.onNext(refreshedToken)
        }

        init
        {
            log("Current token " + (if (currentToken != null) "present" else "missing"))
            tokenSubject.onNext(currentToken)

            SettingsManager.driverIdObservable.subscribe(object : Action1<String> {
                override fun call(driverId: String) {
                    // set as not registered, because we have change
                    isRegistered = false

                    log("Driver ID updated")

                    val token = currentToken

                    // An empty driver ID or a missing token queues nothing and leaves the flag
                    // false.
                    if ((driverId != "") && (token != null))
                    {
                        CommandQueue.add(InitPushCommand(token))
                    }
                }
            })
        }
    }
}
