/*
 * Defines the actions that drive the location reducer, each carrying its data in the payload
 * property required by Payload.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.actions.Payload
import cz.melleren.android.therminal.location.GsmLocation
import cz.melleren.android.therminal.location.LocationMode
import cz.melleren.android.therminal.tracking.TrackingItem

sealed class LocationAction : Payload {
  /**
   * The payload becomes isTrackingEnabled as is.
   */
  data class TrackingUpdated(override val payload: Boolean) : LocationAction()
  /**
   * StartTracking and StopTracking carry no data and reach the reducer's else branch, so
   * LocationState stays unchanged for them.
   */
  data class StartTracking(override val payload: Any? = null) : LocationAction()
  data class StopTracking(override val payload: Any? = null) : LocationAction()
  data class TrackingItemAdded(override val payload: TrackingItem) : LocationAction()
  /**
   * The reducer empties items on this action and ignores the payload.
   */
  data class TrackingItemsCleared(override val payload: Any? = null) : LocationAction()
  data class TrackingItemsLoaded(override val payload: List<TrackingItem>) : LocationAction()
  data class LastLocationUpdated(override val payload: TrackingItem) : LocationAction()
  data class ZoomUpdated(override val payload: Int) : LocationAction()
  data class LocationModeUpdate(override val payload: LocationMode) : LocationAction()
  /**
   * Stored only if its timestamp is newer than the current GSM location.
   */
  data class GsmLastKnownLocationUpdated(override val payload: GsmLocation) : LocationAction()
  data class CellStringUpdated(override val payload: String) : LocationAction()
}
