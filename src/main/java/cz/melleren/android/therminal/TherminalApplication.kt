/*
 * Sets up the app once per process start. It creates a Flutter engine and caches it; that engine's
 * method channel turns Dart alarm calls into a heating start. It then builds the Dagger component,
 * creates the Redux store and initializes the singleton managers in a fixed order. Shared state
 * sits in the companion object, and reading those fields before onCreate assigns them throws.
 * Order matters: globalContext is set before the managers that get it, and trackerDB is created
 * before LocationParser, which the message processors receive.
 */
package cz.melleren.android.therminal

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import cz.melleren.android.therminal.balance.BalanceMessageProcessor
import cz.melleren.android.therminal.balance.BalanceRepositoryModule
import cz.melleren.android.therminal.commands.CommandMessageProcessor
import cz.melleren.android.therminal.configuration.ConfigurationMessageProcessor
import cz.melleren.android.therminal.device.DriverStatusProcessor
import cz.melleren.android.therminal.location.LocationMessageProcessor
import cz.melleren.android.therminal.location.Locator
import cz.melleren.android.therminal.logger.initLogger
import cz.melleren.android.therminal.notifications.NotifierModule
import cz.melleren.android.therminal.security.SecurityMessageProcessor
import cz.melleren.android.therminal.security.log.DefaultSecurityLogger
import cz.melleren.android.therminal.security.log.SecurityLoggerModule
import cz.melleren.android.therminal.server.ServerUpdater
import cz.melleren.android.therminal.server.TherminalFirebaseInstanceIdService
import cz.melleren.android.therminal.tracking.LocationParser
import cz.melleren.android.therminal.tracking.createTrackingDbHelper
import cz.melleren.android.therminal.weather.WeatherManager

import io.flutter.plugin.common.MethodChannel

import io.flutter.embedding.engine.FlutterEngineCache

import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper
import cz.melleren.android.therminal.SoundManager.INSTANCE as SoundManager
import cz.melleren.android.therminal.ErrorHandler.INSTANCE as ErrorHandler

class TherminalApplication : Application() {

    /**
     * Also stored in FlutterEngineCache under the key "FlutterEngine", so it can be looked up
     * there by that key.
     */
    lateinit var flutterEngine: io.flutter.embedding.engine.FlutterEngine
    lateinit var channel: MethodChannel

    override fun onCreate() {
        super.onCreate()

        flutterEngine = io.flutter.embedding.engine.FlutterEngine(this).apply {
            channel = MethodChannel(dartExecutor, "cz.melleren.android.therminal/alarm")
            // Alarms fired on the Flutter side start heating if the device is idle
            channel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "alarmTriggered" -> {
                        // The `!!` throws a NullPointerException if the Dart call omits
                        // finishTime, and then result.success is never reached.
                        val finishTime = call.argument<Long>("finishTime")!!
                        Device.startHeatingIfIdle(finishTime)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            // The handler is installed before the Dart entrypoint starts, so calls made by the
            // Dart code already find it.
            dartExecutor.executeDartEntrypoint(io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint.createDefault())
            FlutterEngineCache.getInstance().put("FlutterEngine", this)
        }

        // The dispatcher and security logger modules get lambdas that read store only when
        // invoked, which lets the component be built before initStore assigns store further down.
        appComponent = DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .notifierModule(NotifierModule(this))
            .securityLoggerModule(SecurityLoggerModule(this) {
                store.dispatch(it)
            })
            .epicModule(EpicModule())
            .dispatcherModule(DispatcherModule { store })
            .balanceRepositoryModule(BalanceRepositoryModule(this))
            .build()
        // With readAgain true these defaults are re-read on every launch, but PreferenceManager
        // still only fills keys that have no value yet.
        PreferenceManager.setDefaultValues(this, R.xml.security_lock_settings, true)
        PreferenceManager.setDefaultValues(this, R.xml.security_unlock_settings, true)
        PreferenceManager.setDefaultValues(this, R.xml.sound_settings, true)
        globalContext = this
        initLogger(globalContext)
        SettingsManager.init(globalContext)
        // The store needs the epic from the component, and it is assigned before the security
        // logger's init call on the next line.
        store = initStore(globalContext, appComponent.epic())
        (appComponent.securityLogger() as DefaultSecurityLogger).init()

        ErrorHandler.init()
        TherminalFirebaseInstanceIdService.context = globalContext
        // Reset on each launch, so checkFirebase at the end of onCreate queues a fresh
        // registration whenever a driver id is set.
        TherminalFirebaseInstanceIdService.isRegistered = false

        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        Locator.context = globalContext
        WeatherManager.init(globalContext)
        WeatherManager.startLocationUpdates()

        ActionManager.init(globalContext)
        Alarmer.context = globalContext
        // Alarms must be restored first because whether any was armed again is handed to
        // Device.initialize.
        val alarmsRestored = Alarmer.restoreAlarms()
        Device.initialize(globalContext, alarmsRestored)
        StatusKeeper.context = globalContext
        SoundManager.context = globalContext

        serverUpdater = ServerUpdater()
        // Unlike the three calls above, readAgain is false here, so PreferenceManager applies
        // these defaults only if it has not already done so.
        PreferenceManager.setDefaultValues(this, R.xml.schedule_settings, false)

        // Every status change sends the same bare STATUS broadcast with no extras, so receivers
        // get no values from the intent itself.
        StatusKeeper.listener = object : StatusKeeper.Listener {
            override fun driverChanged(status: DriverStatus) {
                sendStatus()
            }

            override fun temperatureChanged(value: TemperatureStatus) {
                sendStatus()
            }

            override fun voltageChanged(value: VoltageStatus) {
                sendStatus()
            }

            override fun gpsChanged(value: GpsStatus) {
                sendStatus()
            }

            private fun sendStatus() {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(globalContext).sendBroadcast(Intent("cz.melleren.android.therminal.STATUS"))
            }
        }

        trackerDB = createTrackingDbHelper(globalContext)
        LocationParser.init(trackerDB)

        // The message processors receive store, the singletons and parsers that are already
        // initialized above, so this registration has to come after all of them.
        appComponent.messageReceiver()
            .registerProcessor(
                BalanceMessageProcessor(
                    store,
                    appComponent.balanceRepository()))
            .registerProcessor(
                CommandMessageProcessor(
                    Device,
                    appComponent.dispatcher(),
                    ErrorHandler,
                    SettingsManager,
                    StatusKeeper))
            .registerProcessor(
                DriverStatusProcessor(
                    StatusKeeper))
            .registerProcessor(
                ConfigurationMessageProcessor(
                    store,
                    SettingsManager))
            .registerProcessor(
                LocationMessageProcessor(
                    store,
                    LocationParser
                ))
            .registerProcessor(
                SecurityMessageProcessor(
                    SoundManager,
                    appComponent.securityLogger(),
                    store,
                    appComponent.notifier()))

        initLocationsSaver()

        // Runs last, after SettingsManager.init, because it reads the driver id.
        checkFirebase()
    }

    /**
     * The notNull delegates and lateinit field throw if read before onCreate assigns them.
     */
    companion object {
        lateinit var appComponent: AppComponent
        var globalContext: Context by Delegates.notNull()
        var trackerDB: com.squareup.sqlbrite.BriteDatabase by Delegates.notNull()
        var store: redux.api.Store<State> by Delegates.notNull()
        var serverUpdater: ServerUpdater by Delegates.notNull()
    }
}
