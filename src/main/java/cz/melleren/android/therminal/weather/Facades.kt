package cz.melleren.android.therminal.weather

import cz.melleren.android.therminal.SIZE

/*
 * Kotlin names for the top-level functions of this package that live in the Java facade UtilsKt.
 */

fun getFuelDurationFromTemp(size: SIZE, temperature: Int, maxDuration: Int): Int =
    UtilsKt.getFuelDurationFromTemp(size, temperature, maxDuration)

fun getElectricalDurationFromTemp(temperature: Int, maxDuration: Int): Int =
    UtilsKt.getElectricalDurationFromTemp(temperature, maxDuration)

fun getTemperature(latitude: Double, longitude: Double): Int = UtilsKt.getTemperature(latitude, longitude)
