/*
 * Lists three trunk button choices: OPEN, CLOSE and BOTH.
 */
package cz.melleren.android.therminal;

public enum TrunkButton {
    OPEN,
    CLOSE,
    BOTH
}
