/*
 * Groups four cell identifiers as strings. As a data class, two values are equal only when all
 * four match.
 */
package cz.melleren.android.therminal.location

data class GsmNetInfo(val MCC: String, val MNC: String, val LAC: String, val CID: String)
