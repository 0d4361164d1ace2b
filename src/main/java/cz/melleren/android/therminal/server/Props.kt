/*
 * Immutable value object that carries a single boolean flag named resumed.
 */
package cz.melleren.android.therminal.server

data class Props(
    val resumed: Boolean
)
