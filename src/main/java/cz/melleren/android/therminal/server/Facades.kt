package cz.melleren.android.therminal.server

/*
 * Kotlin names for the priorities that live in the Java facade PacketKt.
 */

internal val PRIORITY_NONE get() = PacketKt.PRIORITY_NONE
internal val PRIORITY_REPEAT get() = PacketKt.PRIORITY_REPEAT
