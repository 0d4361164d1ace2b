/*
 * Enumerates the four overall security states: OK, PROBLEM, DISARMED, UNKNOWN.
 */
package cz.melleren.android.therminal.security;

public enum SecurityStatus {
    OK, PROBLEM, DISARMED, UNKNOWN
}
