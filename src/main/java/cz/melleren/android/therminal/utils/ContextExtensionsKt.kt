/*
 * Picks the active or inactive color resource id by a flag and resolves it to a color value,
 * defaulting to white and grey.
 */
package cz.melleren.android.therminal.utils

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import cz.melleren.android.therminal.R

fun Context.getActiveTint(active: Boolean, activeColor: Int = R.color.white, inactiveColor: Int = R.color.grey): Int {
    return ResourcesCompat.getColor(resources, if (active) activeColor else inactiveColor, null)
}
