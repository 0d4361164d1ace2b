/*
 * Holds an alarm's long value together with its name.
 */
package cz.melleren.android.therminal

data class AlarmData(val value: Long, val name: String)
