/*
 * Groups what the main activity renders: active tab, tracking flag, icons, balance and whether the
 * balance dialog shows.
 */
package cz.melleren.android.therminal.containers

import android.graphics.drawable.Drawable

data class MainActivityProps(
    val activeTab: Int,
    val isTrackingEnabled: Boolean,
    val icons: List<Drawable>,
    val balance: String,
    val showBalanceDialog: Boolean
)
