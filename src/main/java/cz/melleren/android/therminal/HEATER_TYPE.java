/*
 * Kinds of heater. HeaterStatePowerUp switches an ELECTRICAL heater to running at once and sets a
 * start alarm for a FUEL heater.
 */
package cz.melleren.android.therminal;

public enum HEATER_TYPE {
    FUEL,
    ELECTRICAL
}
