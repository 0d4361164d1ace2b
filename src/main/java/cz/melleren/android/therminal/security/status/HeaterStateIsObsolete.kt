/*
 * A Payload whose data defaults to null, so its type alone is the signal.
 */
package cz.melleren.android.therminal.security.status

import cz.melleren.android.therminal.actions.Payload

data class HeaterStateIsObsolete(
    override val payload: Any? = null
) : Payload
