/*
 * Three size categories, SMALL, MEDIUM and LARGE, in ascending ordinal order.
 */
package cz.melleren.android.therminal;

public enum SIZE {
    SMALL,
    MEDIUM,
    LARGE
}
