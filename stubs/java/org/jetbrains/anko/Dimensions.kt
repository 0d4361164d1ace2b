// Stand-in for Anko's dip (org.jetbrains.anko.DimensionsKt), written for this project (Anko is not served).
package org.jetbrains.anko

import android.view.View

/** [value] density-independent pixels in pixels, rounded down. */
fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
