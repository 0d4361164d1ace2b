package cz.melleren.android.therminal.utils

/*
 * Kotlin name for the formatter that lives in the Java facade DatesKt.
 */

val timeFormatter get() = DatesKt.getTimeFormatter()
