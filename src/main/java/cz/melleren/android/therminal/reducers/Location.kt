/*
 * Reduces LocationState for each LocationAction, returning a copy with one field replaced. Single
 * tracking items are deduplicated by timestamp and kept sorted, GSM locations are only replaced by
 * newer ones, and unhandled actions return the state unchanged.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.tracking.TrackingItem

import redux.api.Reducer

/**
 * TrackingItemsLoaded replaces the list as given, without the dedup or sort that single additions
 * get.
 */
val locationReducer: Reducer<LocationState> = Reducer { acc, action ->
  when (action) {
    is LocationAction.TrackingUpdated -> acc.copy(isTrackingEnabled = action.payload)
    is LocationAction.TrackingItemAdded -> {
      when (acc.hasTrackingItem(action.payload)) {
        // An item whose timestamp is already present is dropped, and the same state instance is
        // returned.
        true -> acc
        else -> acc.withTrackingItem(action.payload)
      }
    }
    is LocationAction.TrackingItemsCleared -> acc.copy(items = emptyList())
    is LocationAction.ZoomUpdated -> acc.copy(zoom = action.payload)
    is LocationAction.TrackingItemsLoaded -> acc.copy(items = action.payload)
    is LocationAction.LastLocationUpdated -> acc.copy(lastKnownLocation = action.payload)
    is LocationAction.LocationModeUpdate -> acc.copy(locationMode = action.payload)
    is LocationAction.GsmLastKnownLocationUpdated ->
      // Only a newer GSM location replaces the stored one
      if ((acc.gsmLastKnownLocation?.timestamp ?: 0L) < action.payload.timestamp) {
        acc.copy(gsmLastKnownLocation = action.payload)
      } else {
        // With no stored location the bar is 0, so a timestamp-0 payload is never stored; equal
        // timestamps (100 vs 100) keep the old one.
        acc
      }
    is LocationAction.CellStringUpdated -> acc.copy(cellString = action.payload)
    else -> acc
  }
}

// Items are identified by their timestamp
private fun LocationState.hasTrackingItem(trackingItem: TrackingItem) =
    items.map { it.timestamp }.contains(trackingItem.timestamp)

/**
 * Sorting after the append keeps items ascending even when an older item arrives late: adding 5 to
 * [3, 7] gives [3, 5, 7].
 */
private fun LocationState.withTrackingItem(trackingItem: TrackingItem) =
    copy(items = (items + trackingItem).sortedBy { it.timestamp })
