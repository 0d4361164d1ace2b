/*
 * Sunroof positions, with MOVED kept separate from OPENED and CLOSED.
 */
package cz.melleren.android.therminal.security.status;

public enum SunroofState {
    CLOSED, OPENED, MOVED, UNKNOWN
}
