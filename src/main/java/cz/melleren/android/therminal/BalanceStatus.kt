/*
 * Carries an optional balance amount and passes its isActual flag to Status.
 */
package cz.melleren.android.therminal

import java.math.BigDecimal

data class BalanceStatus(
    private val isActual: Boolean = false,
    val value: BigDecimal? = null
) : Status(isActual, null)
