package cz.melleren.android.therminal.location

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * The cell-tower locator (Yandex Locator API) that every GsmLocator asks. context is set once by
 * TherminalApplication; reading it before that throws IllegalStateException.
 */
object Locator {

    const val LOCATOR_API_URL = "http://api.lbs.yandex.net/geolocation"
    const val LOCATOR_API_KEY = "YOUR_YANDEX_LOCATOR_API_KEY"
    const val LOCATOR_API_VERSION = "1.0"

    var context: Context by Delegates.notNull()

    /**
     * Shared by all lookups, with the same 10 second timeouts as the weather client.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
}
