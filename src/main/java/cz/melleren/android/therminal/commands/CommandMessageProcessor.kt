/*
 * Turns device SMS replies and notices into app effects: heater state transitions, dispatched
 * errors, security errors, status updates and a switch of the stored heater type.
 * onMessageReceived tries every pattern against the same text in a fixed order: accepted, error,
 * busy, denied, stopped, status, start error, stop error, started. A single message can therefore
 * fire several handlers. Transitions caused by accepted replies or w/command notices depend on the
 * device's current state, read from Device before changing it.
 */
package cz.melleren.android.therminal.commands

import android.util.Log
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.DeviceError
import cz.melleren.android.therminal.Dispatcher
import cz.melleren.android.therminal.ErrorHandler
import cz.melleren.android.therminal.ErrorType
import cz.melleren.android.therminal.HEATER_TYPE
import cz.melleren.android.therminal.HeaterStateCommandSent
import cz.melleren.android.therminal.HeaterStateOff
import cz.melleren.android.therminal.IStatusKeeper
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.communication.MessageProcessor
import cz.melleren.android.therminal.device.DeviceAction
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.security.SecurityAction

class CommandMessageProcessor(private val device: Device,
							  private val dispatcher: Dispatcher,
							  private val errorHandler: ErrorHandler,
							  private val settingsManager: SettingsManager,
							  private val statusKeeper: IStatusKeeper) : MessageProcessor {

	companion object {
		private const val CMD_EHEATER_ON = "EHEATER ON"
		private const val CMD_HEATER_ON = "HEATER ON"
		/**
		 * Shared tail of the reply patterns. COMMAND_STATUS also uses it on its own to pull the
		 * status segment out of any message.
		 */
		private const val STATUS = "STATUS:[-/+:A-z0-9., %]+"
		private val COMMAND_ACCEPTED = Regex("([A-z ]+): accepted, $STATUS", RegexOption.IGNORE_CASE)
		private val COMMAND_ERROR = Regex("([A-z ]+): error, $STATUS", RegexOption.IGNORE_CASE)
		private val COMMAND_BUSY = Regex("([A-z ]+): busy, $STATUS", RegexOption.IGNORE_CASE)
		private val COMMAND_DENIED = Regex("([A-z ]+): denied", RegexOption.IGNORE_CASE)
		private val COMMAND_STATUS = Regex("($STATUS)", RegexOption.IGNORE_CASE)
		private val HEATER_STOPPED =
				Regex("NOTICE: E?Heater stopped(| w/key| w/button| w/dashboard| w/command| w/input| w/timer| w/voicecall),", RegexOption.IGNORE_CASE)
		/**
		 * The optional group captures text such as " (TIMED OUT)", or nothing at all;
		 * startStopError handles both cases.
		 */
		private val HEATER_START_ERROR = Regex("NOTICE: E?Heater start error(| \\([^)]+\\)),", RegexOption.IGNORE_CASE)
		private val HEATER_STOP_ERROR = Regex("NOTICE: E?Heater stopped w/error(| \\([^)]+\\)),", RegexOption.IGNORE_CASE)
		private val HEATER_STARTED =
				Regex("NOTICE: E?Heater started(| w/key| w/button| w/dashboard| w/input| w/timer| w/command| w/voicecall),",
					  RegexOption.IGNORE_CASE)
		/**
		 * Busy or denied replies to these commands go to the security flow instead of the general
		 * error handler; they are matched by exact string.
		 */
		private val STATUS_ERROR_COMMANDS = listOf("DOORS LOCK",
												   "DOORS UNLOCK",
												   "MIRRORS FOLD",
												   "MIRRORS UNFOLD",
												   "TAILGATE OPEN",
												   "TAILGATE CLOSE",
												   "SUNROOF CLOSE",
												   "WINDOWS CLOSE")
		private val DENIED_COMMANDS =
				arrayOf("HEATER ON", "HEATER OFF", "EHEATER ON", "EHEATER OFF", "DRIVER ON", "DRIVER OFF")
	}

	private fun commandAccepted(command: String?) {
		command?.let {
			when (it) {
				// Only a heater start acknowledged while a command is pending moves the device to
				// power-up; other accepted commands cause no change here.
				CMD_EHEATER_ON, CMD_HEATER_ON -> if (device.state is HeaterStateCommandSent) {
					device.setStatePowerUp()
				} else log("Cannot set STATE_POWER_UP by sms command, because current state is not STATE_COMMAND_SENT")
			}
		}
	}

	private fun commandError(command: String?) {
		command?.let {
			errorHandler.dispatchError(DeviceError(ErrorType.OTHER, R.string.error_invalid_command))
		}
	}

	private fun startStopError(message: String?) {
		// An empty capture, meaning a notice with no parenthesised reason, maps to the generic
		// unknown error.
		if (message == null || message == "") {
			errorHandler.dispatchError(DeviceError(ErrorType.HEATING, R.string.error_unknown))
		} else {
			// For " (BATTERY LOW)" the parentheses are removed and the spaces trimmed, giving
			// "BATTERY LOW" and failure_battery_low. The comparison is exact, so other letter
			// cases fall through to error_unknown.
			val trimmedMessage = message.replace("(", "").replace(")", "").trim()
			val resourceId = when (trimmedMessage) {
				"TIMED OUT" -> R.string.failure_timed_out
				"HARDWARE PROBLEM" -> R.string.failure_hardware_problem
				"TERMINATED" -> R.string.failure_terminated
				"BATTERY LOW" -> R.string.failure_battery_low
				"NO RESPONSE" -> R.string.failure_no_response
				else -> R.string.error_unknown
			}
			errorHandler.dispatchError(DeviceError(ErrorType.HEATING, resourceId))
		}
	}

	private fun updateStatus(newStatus: String?, timestamp: Long?) {
		Log.i("SMS_PROCESSOR", "New status received: $newStatus")
		newStatus?.let { statusKeeper.updateStatus(it, timestamp) }
	}

	override fun onMessageReceived(message: Message) {
		val text = message.text
		COMMAND_ACCEPTED.process(text) { command ->
			commandAccepted(command)
		}
		COMMAND_ERROR.process(text) { command ->
			commandError(command)
		}
		COMMAND_BUSY.process(text) {
			if (STATUS_ERROR_COMMANDS.contains(it)) {
				dispatcher.dispatch(SecurityAction.SecurityCommandError(R.string.security__error_command_busy))
			} else {
				errorHandler.dispatchError(DeviceError(ErrorType.OTHER, R.string.error_control_busy))
			}
		}

		COMMAND_DENIED.process(text) {
			if (STATUS_ERROR_COMMANDS.contains(it)) {
				dispatcher.dispatch(SecurityAction.SecurityCommandError(R.string.security__error_command_denied))
			}
			// Upper-casing lets a denial in any case match the heater and driver commands. A
			// denied command found in neither list dispatches nothing.
			if (it.toUpperCase() in DENIED_COMMANDS) {
				dispatcher.dispatch(DeviceAction.ErrorUpdated(DeviceError(ErrorType.OTHER, R.string.error_access_denied)))
			}

		}

		HEATER_STOPPED.process(text) {
			// A command-triggered stop is ignored when the device is already off; any other stop
			// notice completes the run.
			if (text.contains("w/command", true) &&
				device.state is HeaterStateOff) {
				log("Cannot set STATE_COMPLETED from notice w/command, because current state is STATE_OFF")
			} else {
				device.setStateCompleted()
			}
		}

		COMMAND_STATUS.process(text, false) {
			updateStatus(it, message.timestamp)
		}
		HEATER_START_ERROR.process(text) {
			startStopError(it)
		}
		HEATER_STOP_ERROR.process(text) {
			startStopError(it)
		}
		HEATER_STARTED.process(text) {
			val messageToProcessLowerCase = text.toLowerCase()
			// The whole lowercased text is checked, and "eheater" also contains "heater", which is
			// why the second branch excludes it. The stored type changes only when it differs from
			// the heater named in the notice.
			if (messageToProcessLowerCase.contains("eheater") && settingsManager.heaterType == HEATER_TYPE.FUEL) {
				settingsManager.heaterType = HEATER_TYPE.ELECTRICAL
			} else if (messageToProcessLowerCase.contains("heater") && !messageToProcessLowerCase.contains("eheater") &&
					   settingsManager.heaterType == HEATER_TYPE.ELECTRICAL) {
				settingsManager.heaterType = HEATER_TYPE.FUEL
			}
			// A notice containing w/command needs a pending command state; starts from any other
			// source power up directly.
			if (messageToProcessLowerCase.contains("w/command") && device.state !is HeaterStateCommandSent) {
				log("Cannot set STATE_POWER_UP from notice w/command, because current state is not STATE_COMMAND_SENT")
			} else {
				device.setStatePowerUp()
			}
		}
	}
}
