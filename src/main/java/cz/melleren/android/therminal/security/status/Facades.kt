package cz.melleren.android.therminal.security.status

/*
 * Kotlin names for the image maps that live in the Java facade SecurityStatusFragmentKt.
 */

internal val heaterDrawableMap get() = SecurityStatusFragmentKt.heaterDrawableMap
internal val RES_TRUNK get() = SecurityStatusFragmentKt.RES_TRUNK
internal val RES_HOOD get() = SecurityStatusFragmentKt.RES_HOOD
internal val RES_LEFT_FRONT get() = SecurityStatusFragmentKt.RES_LEFT_FRONT
internal val RES_RIGHT_FRONT get() = SecurityStatusFragmentKt.RES_RIGHT_FRONT
internal val RES_LEFT_REAR get() = SecurityStatusFragmentKt.RES_LEFT_REAR
internal val RES_RIGHT_REAR get() = SecurityStatusFragmentKt.RES_RIGHT_REAR
