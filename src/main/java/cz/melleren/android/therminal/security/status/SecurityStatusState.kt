/*
 * Holds one immutable snapshot of vehicle status, such as engine, heater, locks, doors, windows
 * and lights, with each field starting as UNKNOWN or a default sub-state.
 */
package cz.melleren.android.therminal.security.status

data class SecurityStatusState(
        val alarm: OnOffState = OnOffState.UNKNOWN,
        val engine: OnOffState = OnOffState.UNKNOWN,
        val engineUpdated: Long = 0,
        val heater: OnOffState = OnOffState.UNKNOWN,
        val heaterUpdated: Long = 0,
        val outlet: OnOffState = OnOffState.UNKNOWN,
        val climate: OnOffState = OnOffState.UNKNOWN,
        val windows: WindowState = WindowState(),
        val locks: LockState = LockState(),
        val doors: DoorState = DoorState(),
        val bonnet: OpenState = OpenState.UNKNOWN,
        val trunk: OpenState = OpenState.UNKNOWN,
        val sunroof: SunroofState = SunroofState.UNKNOWN,
        val mirrors: MirrorState = MirrorState.UNKNOWN,
        val videorec: OnOffState = OnOffState.UNKNOWN,
        val lights: OnOffState = OnOffState.UNKNOWN
)
