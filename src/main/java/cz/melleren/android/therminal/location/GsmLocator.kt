package cz.melleren.android.therminal.location

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import cz.melleren.android.therminal.logger.log
import okhttp3.FormBody
import okhttp3.Request

/**
 * Looks up the position of the given cells at the Yandex Locator. MCC and MNC are decimal, LAC
 * and CID hexadecimal, as the unit reports them.
 */
class GsmLocator(vararg cells: GsmNetInfo) {

    private val cells = cells.toList()

    /**
     * Asks on a new thread and calls back on that same thread: with the located position, or with
     * null when no cell could be sent, the request failed or the service answered with an error.
     */
    fun getAsync(timestamp: Long, callback: (GsmLocation?) -> Unit) {
        Thread {
            val location = try {
                get(timestamp)
            } catch (e: Exception) {
                e.printStackTrace()
                log("Could not get GSM location from API")
                null
            }
            callback(location)
        }.start()
    }

    /**
     * Performs a blocking network call.
     */
    private fun get(timestamp: Long): GsmLocation? {
        val gsmCells = JsonArray()
        cells.forEach { cell ->
            // A cell with a value that is not a number is left out of the request.
            val countryCode = cell.MCC.toIntOrNull() ?: return@forEach
            val operatorId = cell.MNC.toIntOrNull() ?: return@forEach
            val lac = cell.LAC.toIntOrNull(16) ?: return@forEach
            val cellId = cell.CID.toLongOrNull(16) ?: return@forEach
            gsmCells.add(JsonObject().apply {
                addProperty("countrycode", countryCode)
                addProperty("operatorid", operatorId)
                addProperty("cellid", cellId)
                addProperty("lac", lac)
            })
        }
        if (gsmCells.size() == 0) return null

        val json = JsonObject().apply {
            add("common", JsonObject().apply {
                addProperty("version", Locator.LOCATOR_API_VERSION)
                addProperty("api_key", Locator.LOCATOR_API_KEY)
            })
            add("gsm_cells", gsmCells)
        }
        val body = FormBody.Builder().add("json", json.toString()).build()
        val request = Request.Builder().url(Locator.LOCATOR_API_URL).post(body).build()
        Locator.client.newCall(request).execute().use { response ->
            // An error comes as {"error": {"code": .., "message": ..}} instead of a position.
            val reply = JsonParser().parse(response.body()!!.string()).asJsonObject
            val position = reply.getAsJsonObject("position")
            if (position == null) {
                log("Could not get GSM location: " + reply.get("error"))
                return null
            }
            return GsmLocation(
                    position.get("latitude").asDouble,
                    position.get("longitude").asDouble,
                    position.get("precision").asFloat,
                    timestamp
            )
        }
    }
}
