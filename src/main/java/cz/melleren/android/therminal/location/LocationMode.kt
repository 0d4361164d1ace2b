package cz.melleren.android.therminal.location

/**
 * Where the map takes the car's position from: the unit's GPS fixes or the position of the cell
 * it is logged into. Stored by name, so renaming a constant loses the saved mode.
 */
enum class LocationMode {
    GPS,
    GSM
}
