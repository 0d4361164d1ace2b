/*
 * A Payload that must be built with a Long value, since it has no default.
 */
package cz.melleren.android.therminal.security.status

import cz.melleren.android.therminal.actions.Payload

data class EngineStateUpdated(
    override val payload: Long
) : Payload
