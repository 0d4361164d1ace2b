package cz.melleren.android.therminal

import android.content.Context

/*
 * Kotlin names for the top-level functions of this package that live in Java facade classes
 * (UtilsKt, Date_utilsKt, LocalizationKt, StoreKt), so Kotlin code calls them as it declared them.
 */

fun Context.getColorCompat(colorResId: Int): Int = UtilsKt.getColorCompat(this, colorResId)

fun getMaximumHeatingDurationFromConfigInMinutes(): Int = UtilsKt.getMaximumHeatingDurationFromConfigInMinutes()

fun minutesToMilliseconds(minutes: Int): Long = UtilsKt.minutesToMilliseconds(minutes)

fun getString(res: Int): String = LocalizationKt.getString(res)

fun formatDateTime(timestamp: Long): String = Date_utilsKt.formatDateTime(timestamp)

@JvmName("formatDateTimeOf")
fun Long.formatDateTime(): String = Date_utilsKt.formatDateTime(this)

fun Long.formatTime(): String = Date_utilsKt.formatTime(this)

fun initStore(context: Context, epic: MainEpic) = StoreKt.initStore(context, epic)

fun initLocationsSaver() = StoreKt.initLocationsSaver()
