/*
 * Wraps a list of strings as a Payload by overriding its payload property.
 */
package cz.melleren.android.therminal.security.status

import cz.melleren.android.therminal.actions.Payload

data class SecurityStatusUpdated(
        override val payload: List<String>
) : Payload
