/*
 * Lists the three mirror states the status model tells apart, including UNKNOWN.
 */
package cz.melleren.android.therminal.security.status;

public enum MirrorState {
    WORKING, CLOSED, UNKNOWN
}
