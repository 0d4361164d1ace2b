/*
 * A Payload that holds a required Long, unlike HeaterStateIsObsolete's optional null.
 */
package cz.melleren.android.therminal.security.status

import cz.melleren.android.therminal.actions.Payload

data class HeaterStateUpdated(
    override val payload: Long
) : Payload
