/*
 * Describes which remote vehicle functions a device supports by parsing a comma-separated config
 * string, and builds option values and localized labels for duration settings. parse splits the
 * string and reads fixed field positions. Flag fields count as disabled only when they are exactly
 * "0", while bitmask fields are decoded into ConfigParam values or trunk flags. Each *Entries
 * property maps its matching *EntryValues array through plural resources, so both arrays keep the
 * same length and order. allowsFan reads the shared SettingsManager rather than this instance.
 */
package cz.melleren.android.therminal

import android.util.Log
import androidx.annotation.PluralsRes
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

data class DeviceConfig(
    val maxFuelTime: Int = 120,
    val fuelHeater: Boolean = true,
    val autoStart: Boolean = true,
    val climateHeat: Boolean = true,
    val climateCool: Boolean = true,
    val hatchClose: ConfigParam = ConfigParam.INDEPENDENT,
    val hatchOpen: ConfigParam = ConfigParam.INDEPENDENT,
    val trunk: TrunkConfig = TrunkConfig(),
    val windowsClose: ConfigParam = ConfigParam.INDEPENDENT,
    val windowsOpen: ConfigParam = ConfigParam.INDEPENDENT,
    val hood: Boolean = true,
    val doors: Boolean = true,
    val mirrors: Boolean = true,
    val alarm: Boolean = true,
    val gps: Boolean = true,
    val acc: Boolean = true,
    val elHeaterEngine: Boolean = true,
    val elHeaterCabin: Boolean = true,
    val camera: Boolean = true,
    val arm: Boolean = true
) {
    /**
     * Steps by 5 from 10 up to maxFuelTime inclusive, so 30 gives 10, 15, 20, 25 and 30, and 12
     * gives only 10. Values below 10 fall back to a single "10" so the list is never empty.
     */
    val fuelEntryValues: Array<String>
        get() = if (maxFuelTime < 10) {
            arrayOf("10")
        } else {
            (10..maxFuelTime step 5).map { it.toString() }.toTypedArray()
        }

    val fuelEntries: Array<String>
        get() = fuelEntryValues.map {
            mapQuantity(R.plurals.minutes, it)
        }.toTypedArray()

    val electricalEntryValues: Array<String>
        get() = (10..180 step 10).map { it.toString() }.toTypedArray()

    val electricalEntries: Array<String>
        get() = electricalEntryValues.map {
            mapQuantity(R.plurals.minutes, it)
        }.toTypedArray()

    val trackingPeriodEntryValues: Array<String>
        get() = arrayOf(2, 5, 10, 15, 30, 60).map { it.toString() }.toTypedArray()

    val trackingPeriodEntries: Array<String>
        get() = trackingPeriodEntryValues.map {
            mapQuantity(R.plurals.minutes, it)
        }.toTypedArray()

    val trackingDurationEntryValues: Array<String>
        get() = (1..8).map { it.toString() }.toTypedArray()

    val trackingDurationEntries: Array<String>
        get() = trackingDurationEntryValues.map {
            mapQuantity(R.plurals.hours, it)
        }.toTypedArray()

    /**
     * Parses the value back to an int and passes it both as the plural quantity selector and as
     * the format argument. Every caller supplies numeric strings taken from the entry-value
     * arrays.
     */
    private fun mapQuantity(@PluralsRes quantity: Int, value: String) =
        TherminalApplication.globalContext.resources.getQuantityString(
            quantity,
            value.toInt(),
            value.toInt()
        )

    /**
     * Reads the heater type and config held by SettingsManager, not this instance's fields. Fuel
     * heaters depend on climateHeat, and any other heater type depends on elHeaterCabin.
     */
    fun allowsFan() =
        when (SettingsManager.heaterType) {
            HEATER_TYPE.FUEL -> SettingsManager.config.climateHeat
            else -> SettingsManager.config.elHeaterCabin
        }

    companion object {
        /**
         * Bit masks are tested against numeric fields of the config string. Hatch masks apply to
         * field 10, window masks to field 11 and trunk masks to field 12.
         */
        private const val HTCH_CLS_DEP_MASK = 5
        private const val HTCH_CLS_IND_MASK = 16
        private const val HTCH_OPN_DEP_MASK = 32
        private const val HTCH_OPN_IND_MASK = 10
        private const val TRUNK_CLOSE_MASK = 2
        private const val TRUNK_OPEN_MASK = 1
        private const val WNDW_CLS_DEP_MASK = 4
        private const val WNDW_CLS_IND_MASK = 1
        private const val WNDW_OPN_DEP_MASK = 8
        private const val WNDW_OPN_IND_MASK = 2

        /**
         * A nonzero bitwise AND means the bit is set, so "18" with mask 16 gives 16 and returns
         * true. Non-numeric or empty text returns false instead of throwing.
         */
        private fun checkMask(value: String, mask: Int) = try {
            value.toInt() and mask != 0
        } catch (e: NumberFormatException) {
            false
        }

        // The independent mask takes precedence over the dependent one
        private fun getConfigParam(value: String, independent: Int, dependent: Int) = try {
            // With the hatch-close masks, "5" gives 5 and 16 = 0 but 5 and 5 = 5, so the result is
            // DEPENDENT. An empty string fails both checks and gives UNAVAILABLE.
            when {
                checkMask(value, independent) -> ConfigParam.INDEPENDENT
                checkMask(value, dependent) -> ConfigParam.DEPENDENT
                else -> ConfigParam.UNAVAILABLE
            }
        } catch (e: NumberFormatException) {
            ConfigParam.UNAVAILABLE
        }

        private fun getHatchOpenParam(value: String) =
            getConfigParam(value, HTCH_OPN_IND_MASK, HTCH_OPN_DEP_MASK)

        private fun getHatchCloseParam(value: String) =
            getConfigParam(value, HTCH_CLS_IND_MASK, HTCH_CLS_DEP_MASK)

        private fun getWindowsOpenParam(value: String) =
            getConfigParam(value, WNDW_OPN_IND_MASK, WNDW_OPN_DEP_MASK)

        private fun getWindowsCloseParam(value: String) =
            getConfigParam(value, WNDW_CLS_IND_MASK, WNDW_CLS_DEP_MASK)

        /**
         * A null value leaves every lookup null, so flags stay true and maxFuelTime stays 120.
         * Hatch and window params still become UNAVAILABLE because an empty string fails the mask
         * check. Missing trailing fields count as enabled.
         */
        fun parse(value: String?): DeviceConfig {
            Log.d("DEVICE_CONFIG", "Parse config from $value")
            val splits = value?.split(",")
            return DeviceConfig(
                maxFuelTime = splits?.getOrNull(2)?.toInt() ?: 120,
                fuelHeater = splits?.getOrNull(6) != "0",
                autoStart = splits?.getOrNull(7) != "0",
                climateHeat = splits?.getOrNull(8) != "0",
                climateCool = splits?.getOrNull(9) != "0",
                hatchClose = getHatchCloseParam(splits?.getOrNull(10) ?: ""),
                hatchOpen = getHatchOpenParam(splits?.getOrNull(10) ?: ""),
                trunk = splits?.getOrNull(12)?.let {
                    // The open-mask result is passed first and the close-mask result second. A
                    // missing field 12 falls back to the default TrunkConfig.
                    TrunkConfig(
                        checkMask(
                            it,
                            TRUNK_OPEN_MASK
                        ), checkMask(
                            it,
                            TRUNK_CLOSE_MASK
                        )
                    )
                } ?: TrunkConfig(),
                windowsClose = getWindowsCloseParam(splits?.getOrNull(11) ?: ""),
                windowsOpen = getWindowsOpenParam(splits?.getOrNull(11) ?: ""),
                hood = splits?.getOrNull(13) != "0",
                doors = splits?.getOrNull(14) != "0",
                mirrors = splits?.getOrNull(15) != "0",
                arm = splits?.getOrNull(16) != "0",
                gps = splits?.getOrNull(25) != "0",
                acc = splits?.getOrNull(32) != "0",
                elHeaterEngine = splits?.getOrNull(35) != "0",
                elHeaterCabin = splits?.getOrNull(36) != "0",
                camera = splits?.getOrNull(37) != "0",
                alarm = splits?.getOrNull(39) != "0"
            )
        }
    }
}
