/*
 * Turns a list of short status tokens into a SecurityStatusState and applies actions to that
 * state. The letter case of a token carries its meaning: a capital letter means opened or on, and
 * a lowercase letter means closed or off. Doors, locks and windows also take a grouped token,
 * which is a capital letter followed by one sub-letter per part. A lowercase single-letter token
 * closes every part of its group at once.
 */
@file:JvmName("ReducersKt")

package cz.melleren.android.therminal.security.status

import redux.api.Reducer

/**
 * SecurityStatusUpdated builds a fresh state from the payload and ignores the previous state, so
 * heaterUpdated and engineUpdated fall back to their constructor defaults. Any action that is not
 * matched returns the same state instance.
 */
val securityStatusReducer: Reducer<SecurityStatusState> = object : Reducer<SecurityStatusState> {

    override fun reduce(state: SecurityStatusState, action: Any): SecurityStatusState = when (action) {
        is SecurityStatusUpdated -> processSecurityStatus(action.payload)
        is HeaterStateIsObsolete -> state.copy(heater = OnOffState.OBSOLETE)
        is EngineStateIsObsolete -> state.copy(engine = OnOffState.OBSOLETE)
        is HeaterStateUpdated -> state.copy(heaterUpdated = action.payload)
        is EngineStateUpdated -> state.copy(engineUpdated = action.payload)
        else -> state
    }
}

/**
 * Finds the first token that starts with the letter and is longer than one character, and returns
 * its tail. For example, "D" with ["a","DpR"] gives "pR". A bare "D" token does not match, so the
 * result is null.
 */
private fun filterSubStatus(letter: String, statuses: List<String>): String? =
    statuses.find { it.startsWith(letter) && it.length > 1 }?.substring(1)

/**
 * Matches a whole token exactly, so "d" counts as closed but "dp" does not.
 */
private fun isClosed(letter: String, statuses: List<String>): Boolean = statuses.contains(letter)

// Uppercase letter means opened, lowercase means closed.
private fun stateByLetter(letter: String, status: String): OpenState = when {
    status.contains(letter.uppercase()) -> OpenState.OPENED
    status.contains(letter.lowercase()) -> OpenState.CLOSED
    else -> OpenState.UNKNOWN
}

private fun processDoors(statuses: List<String>): DoorState =
    when {
        // The "d" token is checked before any "D" group token, so it closes all four doors even
        // when a group token is also present.
        isClosed("d", statuses) -> OpenState.CLOSED.let { closed -> DoorState(closed, closed, closed, closed) }

        filterSubStatus("D", statuses) != null -> {
            // For "DdP", the sub-status "dP" gives d=CLOSED and p=OPENED, while l and r become
            // UNKNOWN.
            val subStatus = filterSubStatus("D", statuses)!!
            DoorState(
                stateByLetter("d", subStatus),
                stateByLetter("p", subStatus),
                stateByLetter("l", subStatus),
                stateByLetter("r", subStatus)
            )
        }
        else -> DoorState()
    }

/**
 * Uses the same scheme as doors but fills six slots, adding the sub-letters "h" and "t".
 */
private fun processLocks(statuses: List<String>): LockState =
    when {
        isClosed("l", statuses) -> OpenState.CLOSED.let { closed -> LockState(closed, closed, closed, closed, closed, closed) }
        filterSubStatus("L", statuses) != null -> {
            val subStatus = filterSubStatus("L", statuses)!!
            LockState(
                stateByLetter("d", subStatus),
                stateByLetter("p", subStatus),
                stateByLetter("l", subStatus),
                stateByLetter("r", subStatus),
                stateByLetter("h", subStatus),
                stateByLetter("t", subStatus)
            )
        }
        else -> LockState()
    }

/**
 * A missing "S" token means CLOSED rather than UNKNOWN. "S" alone gives OPENED, and "SM" gives
 * MOVED.
 */
private fun processSunroof(statuses: List<String>): SunroofState =
    when (statuses.find { it.startsWith("S") }) {
        null -> SunroofState.CLOSED
        else -> if (statuses.find { it.startsWith("S") }!!.contains("M")) SunroofState.MOVED else SunroofState.OPENED
    }

private fun processWindows(statuses: List<String>): WindowState =
    when {
        isClosed("w", statuses) -> OpenState.CLOSED.let { closed -> WindowState(closed, closed, closed, closed) }
        filterSubStatus("W", statuses) != null -> {
            val subStatus = filterSubStatus("W", statuses)!!
            WindowState(
                stateByLetter("d", subStatus),
                stateByLetter("p", subStatus),
                stateByLetter("l", subStatus),
                stateByLetter("r", subStatus)
            )
        }
        else -> WindowState()
    }

/**
 * These lambdas match whole single-letter tokens only. For example, "A" gives ON, "a" gives OFF,
 * and a missing letter gives UNKNOWN.
 */
internal fun processSecurityStatus(statuses: List<String>): SecurityStatusState {
    val openState = { letter: String ->
        when {
            statuses.contains(letter.uppercase()) -> OpenState.OPENED
            statuses.contains(letter.lowercase()) -> OpenState.CLOSED
            else -> OpenState.UNKNOWN
        }
    }

    val onOffState = { letter: String ->
        when {
            statuses.contains(letter.uppercase()) -> OnOffState.ON
            statuses.contains(letter.lowercase()) -> OnOffState.OFF
            else -> OnOffState.UNKNOWN
        }
    }

    // An exact "M" token makes mirrors CLOSED, and any other case gives WORKING. The lights field
    // is read from the "P" token.
    return SecurityStatusState(
        alarm = onOffState("A"),
        engine = onOffState("E"),
        heater = onOffState("H"),
        outlet = onOffState("O"),
        climate = onOffState("C"),
        windows = processWindows(statuses),
        locks = processLocks(statuses),
        doors = processDoors(statuses),
        bonnet = openState("B"),
        trunk = openState("T"),
        sunroof = processSunroof(statuses),
        mirrors = if (statuses.contains("M")) MirrorState.CLOSED else MirrorState.WORKING,
        videorec = onOffState("V"),
        lights = onOffState("P"))
}
