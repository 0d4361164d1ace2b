/*
 * Value holding two flags: whether status needs GPS data and whether it needs GSM data.
 */
package cz.melleren.android.therminal

data class Props(
        val needGpsDataOnStatus: Boolean,
        val needGsmDataOnStatus: Boolean
)
