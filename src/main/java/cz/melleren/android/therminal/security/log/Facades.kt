package cz.melleren.android.therminal.security.log

/*
 * Kotlin name for the format that lives in the Java facade LogListActivityKt.
 */

val displayFormat get() = LogListActivityKt.getDisplayFormat()
