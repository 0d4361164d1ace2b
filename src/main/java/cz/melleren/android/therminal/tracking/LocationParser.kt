/*
 * Turns each incoming device text message into location actions for the app store and GPS status
 * updates for StatusKeeper. parse hands the same message to four checks in a fixed order: one
 * cell's data (GSM_LOCATION), a set of cells (CELL_INFO), a position line, and the
 * location-unavailable marker. Because the marker is checked last, it overrides a GPS status set
 * to true earlier for the same message. Cell data is resolved through GsmLocator only while
 * needsLocationFromYandex holds, and each asynchronous answer returns through
 * processLocatorResponse.
 */
package cz.melleren.android.therminal.tracking

import com.google.android.gms.maps.model.LatLng
import com.squareup.sqlbrite.BriteDatabase
import cz.melleren.android.therminal.GpsStatus
import cz.melleren.android.therminal.StatusKeeper
import cz.melleren.android.therminal.State
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.isTrackingEnabled
import cz.melleren.android.therminal.lastKnownLocation
import cz.melleren.android.therminal.location
import cz.melleren.android.therminal.needsLocationFromYandex
import cz.melleren.android.therminal.location.GsmLocation
import cz.melleren.android.therminal.location.GsmLocator
import cz.melleren.android.therminal.location.GsmNetInfo
import cz.melleren.android.therminal.reducers.LocationAction
import kotlin.properties.Delegates
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper

object LocationParser {

    /**
     * Must be set through init before it is read, because the notNull delegate throws
     * IllegalStateException on an earlier read.
     */
    var db: BriteDatabase by Delegates.notNull()

    fun parse(state: State, message: Message) {
        parseGsmLocation(state, message)
        parseCellInfo(state, message)
        parseGpsLocation(state, message)
        checkGpsAvailability(message)
    }

    fun init(db: BriteDatabase) {
        this.db = db
    }

    private fun checkGpsAvailability(message: Message) {
        if (LOCATION_UNAVAILABLE_REGEX.containsMatchIn(message.text)) {
            StatusKeeper.setGpsStatus(GpsStatus(false))
        }
    }

    /**
     * True whenever the last known location would be replaced, and also whenever the coordinates
     * differ even though the stored item is still actual.
     */
    internal fun needToUpdateGpsStatus(lastKnownLocationItem: TrackingItem?, newTrackingItem: TrackingItem): Boolean {
        return needToUpdateLastKnownLocation(lastKnownLocationItem, newTrackingItem)
                || lastKnownLocationItem?.latLng != newTrackingItem.latLng
    }

    /**
     * && binds tighter than ||, so this is true when nothing is stored, when the coordinates moved
     * and the stored item is no longer actual, or when the new item has GPS speed and is not
     * older. Example: a stored item at the same coordinates and a new item without GPS speed fail
     * all three clauses, whatever their ages.
     */
    internal fun needToUpdateLastKnownLocation(lastKnownLocationItem: TrackingItem?, newTrackingItem: TrackingItem) =
            lastKnownLocationItem == null
                    || lastKnownLocationItem.latLng != newTrackingItem.latLng && !lastKnownLocationItem.isActual()
                    || newTrackingItem.isFromGpsData() && newTrackingItem.timestamp >= lastKnownLocationItem.timestamp


    private fun parseCellInfo(state: State, message: Message) {
        // used only while the state still needs a location from the Yandex provider
        if (needsLocationFromYandex(state) && CELL_INFO.containsMatchIn(message.text)) {
            // The containsMatchIn check makes find non-null here. Group 1 is both split into cells
            // and turned into the cell string that is stored after a successful lookup.
            val cellInfo = CELL_INFO.find(message.text)!!.groups[1]!!.value
            splitCellInfo(cellInfo)?.let { cellData ->
                val cellString = getFirstCellPointed(cellInfo)
                if (cellData.isEmpty()) return
                val uniqueCells = cellData.map { GsmNetInfo(it[0], it[1], it[2], it[3]) }.toTypedArray()
                GsmLocator(*uniqueCells).getAsync(message.timestamp) { result ->
                    processLocatorResponse(result, cellString)
                }
            }
        }
    }

    private fun parseGpsLocation(state: State, message: Message) {
        // Read once, so all three decisions below compare against the same stored item.
        val lastKnownLocation = lastKnownLocation(state)
        parseLocation(message.text) { coordinates, speed, course, datetime ->
            val newTrackingItem = TrackingItem(datetime, coordinates, course, speed)
            // Only items with GPS speed enter the track, and only while tracking is on. The
            // last-location update below runs regardless.
            if (isTrackingEnabled(state) && newTrackingItem.isFromGpsData()) {
                TherminalApplication.store.dispatch(LocationAction.TrackingItemAdded(newTrackingItem))
            }
            if (needToUpdateLastKnownLocation(lastKnownLocation, newTrackingItem)) {
                TherminalApplication.store.dispatch(LocationAction.LastLocationUpdated(newTrackingItem))
            }
            if (needToUpdateGpsStatus(lastKnownLocation, newTrackingItem)) {
                StatusKeeper.setGpsStatus(GpsStatus(true))
            }
        }
    }

    private fun parseGsmLocation(state: State, message: Message) {
        if (needsLocationFromYandex(state) && GSM_LOCATION.containsMatchIn(message.text)) {
            val groups = GSM_LOCATION.find(message.text)!!.groups
            val existingCellString = location(state).cellString
            val newCellString = groups[1]!!.value
            // when the current cell info was unchanged and there are some past LBS data
            if (existingCellString == newCellString) {
                location(state).gsmLastKnownLocation?.let {
                    // This is the same cell as the last resolved one, so no lookup runs. The
                    // stored LBS location is dispatched again with this message's timestamp, and
                    // nothing happens if none is stored.
                    it.copy(timestamp = message.timestamp).let {
                        TherminalApplication.store.dispatch(LocationAction.GsmLastKnownLocationUpdated(it))
                    }
                }
                return
            }
            val mcc = groups[2]!!.value
            val mnc = groups[3]!!.value
            val lac = groups[4]!!.value
            val ci = groups[5]!!.value
            GsmLocator(GsmNetInfo(mcc, mnc, lac, ci)).getAsync(message.timestamp) { result ->
                processLocatorResponse(result, groups[1]!!.value)
            }
        }
    }

    private fun parseLocation(text: String, callback: (LatLng, Int, Int, Long) -> Unit) {
        if (!LOCATION_STATUS_REGEX.containsMatchIn(text)) return
        val groups = LOCATION_STATUS_REGEX.find(text)!!.groups
        // S and W become a leading minus, so S with 50.1 turns into -50.1.
        val latSign = if (groups[1]!!.value == "S") "-" else ""
        val lat = latSign + groups[2]!!.value
        val lngSign = if (groups[3]!!.value == "W") "-" else ""
        val lng = lngSign + groups[4]!!.value

        // These defaults apply when only the status pattern matches: speed and course stay -1 and
        // time stays 0.
        var speed = -1
        var course = -1
        var time = 0L
        if (LOCATION_REGEX.containsMatchIn(text)) {
            val locationGroups = LOCATION_REGEX.find(text, 0)!!.groups
            speed = locationGroups[5]!!.value.toInt()
            course = locationGroups[6]!!.value.toInt()
            val isGpsCommand = locationGroups[7]!!.value == "G"
            val timestampTime = locationGroups[8]!!.value
            val timestampDate = locationGroups[9]!!.value
            // With a G marker the date and time are read as GMT. Otherwise DATE_FORMAT reads them
            // with no explicit zone.
            time = if (isGpsCommand) DATE_FORMAT_TZ.parse("$timestampDate $timestampTime GMT").time
            else DATE_FORMAT.parse("$timestampDate $timestampTime").time
        }

        callback(LatLng(lat.toDouble(), lng.toDouble()), speed, course, time)
    }

    internal fun processLocatorResponse(result: GsmLocation?, cellString: String) {
        // A failed lookup changes nothing, including the stored cell string. The next report for
        // the same cell therefore starts a new lookup instead of reusing old data.
        if (result == null) return
        TherminalApplication.store.dispatch(LocationAction.GsmLastKnownLocationUpdated(result))
        TherminalApplication.store.dispatch(LocationAction.CellStringUpdated(cellString))
    }
}
