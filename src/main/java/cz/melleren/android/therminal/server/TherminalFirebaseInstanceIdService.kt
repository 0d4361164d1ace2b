package cz.melleren.android.therminal.server

import android.content.Context

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.logger.log

import kotlin.properties.Delegates

import rx.functions.Action1
import rx.lang.kotlin.BehaviorSubject
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class TherminalFirebaseInstanceIdService : FirebaseInstanceIdService()
{
    override fun onTokenRefresh()
    {
        val refreshedToken = FirebaseInstanceId.getInstance().token
        log("New FCM token received")
        // Storing a new token resets registered, so the token must be registered again.
        getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit()
                .putString("token", refreshedToken)
                .putBoolean("registered", false)
                .apply()

        // Subscribers are notified only after the token is persisted.
        tokenSubject.onNext(refreshedToken)
    }

    companion object
    {
        private val FILENAME = "PUSH"

        var context: Context by Delegates.notNull()

        val currentToken : String?
            get()
            {
                return FirebaseInstanceId.getInstance().token
            }

        val tokenSubject : rx.subjects.BehaviorSubject<String> = BehaviorSubject()

        // context must be assigned before this property is read or written.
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

        // This runs once, on first companion access. It emits the current token, which may be
        // null.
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

                    // With an empty driver ID or no token, nothing is queued and the token stays
                    // unregistered.
                    if ((driverId != "") && (token != null))
                    {
                        CommandQueue.add(InitPushCommand(token))
                    }
                }
            })
        }
    }
}
