/*
 * Scans each incoming message for two independent patterns: a comma-separated list of digits,
 * which is parsed into a DeviceConfig and stored through the settings manager, and a dotted
 * version number, which is dispatched to the store as a ConfigAction.VersionUpdated. Both patterns
 * are tried on every message, so one message can trigger both updates. Matching ignores case, and
 * the captured value is upper-cased before use.
 */
package cz.melleren.android.therminal.configuration

import cz.melleren.android.therminal.DeviceConfig
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.State
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.communication.MessageProcessor
import cz.melleren.android.therminal.reducers.ConfigAction

import kotlin.text.Regex
import kotlin.text.RegexOption

import redux.api.Store
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class ConfigurationMessageProcessor(private val store: Store<State>, private val settingsManager: SettingsManager) : MessageProcessor {

    override fun onMessageReceived(message: Message) {
        CONFIG_UPDATED.process(message.text) { settingsManager.setConfig(DeviceConfig.parse(it)) }
        CONFIG_VERSION.process(message.text) { store.dispatch(ConfigAction.VersionUpdated(it)) }
    }

    companion object {
        /**
         * For example, "config:10,0,5" captures "10,0,5"; characters other than digits and commas
         * end the capture.
         */
        private val CONFIG_UPDATED = Regex("CONFIG:([0-9,]+)", RegexOption.IGNORE_CASE)
        /**
         * The trailing comma is required: "VERSION:1.2.3,x" captures "1.2.3", but "VERSION:1.2.3"
         * at the end of the text does not match.
         */
        private val CONFIG_VERSION = Regex("VERSION:([0-9.]+),", RegexOption.IGNORE_CASE)
    }
}
