/*
 * Action reporting a boolean preference change, wrapping a PrefPayload.
 */
package cz.melleren.android.therminal.redux

import cz.melleren.android.therminal.actions.Payload

data class PrefUpdated(override val payload: PrefPayload): Payload
