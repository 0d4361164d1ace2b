/*
 * Turns each ICommandSender request into a command object placed on the shared CommandQueue. A
 * background thread takes commands off that queue one at a time and hands them to ServerSender.
 * Callers therefore only enqueue, while all server traffic happens on the worker thread in queue
 * order. props arrives through propsUpdated and only decides which status command is built.
 */
package cz.melleren.android.therminal

import android.content.Context
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.server.CommandQueue
import cz.melleren.android.therminal.server.DeviceCommand
import cz.melleren.android.therminal.server.DriverOffCommand
import cz.melleren.android.therminal.server.DriverOnCommand
import cz.melleren.android.therminal.server.GetBalanceCommand
import cz.melleren.android.therminal.server.GetConfigCommand
import cz.melleren.android.therminal.server.GetDataCommand
import cz.melleren.android.therminal.server.GetGpsCommand
import cz.melleren.android.therminal.server.GetInfoCommand
import cz.melleren.android.therminal.server.GetLocationCommand
import cz.melleren.android.therminal.server.GetStatusCommand
import cz.melleren.android.therminal.server.GetStatusCommandWithGps
import cz.melleren.android.therminal.server.GetStatusCommandWithGsm
import cz.melleren.android.therminal.server.HeaterCommand
import cz.melleren.android.therminal.server.ServerSender
import kotlin.properties.Delegates

class CommandSender(val context: Context): ICommandSender, Component<Props> {

    /**
     * Set by propsUpdated; sendStatus throws IllegalStateException if it is called before the
     * first update.
     */
    private var props by Delegates.notNull<Props>()
    private val serverSender = ServerSender

    private val container = CommandSenderContainer()

    override fun propsUpdated(oldProps: Props?, newProps: Props) {
        this.props = newProps
    }

    override fun sendBalance() {
        CommandQueue.add(GetBalanceCommand())
    }

    override fun sendCommand(command: DeviceCommand) {
        CommandQueue.add(command)
    }

    override fun sendConfig() {
        CommandQueue.add(GetConfigCommand())
    }

    override fun sendData() {
        CommandQueue.add(GetDataCommand())
    }

    override fun sendGpsData() {
        CommandQueue.add(GetGpsCommand())
    }

    override fun sendInfo() {
        CommandQueue.add(GetInfoCommand())
    }

    override fun sendLocation() {
        CommandQueue.add(GetLocationCommand())
    }

    override fun sendPermissions(on: Boolean) {
        CommandQueue.add(
            if(on) DriverOnCommand() else DriverOffCommand()
        )
    }

    override fun sendStart() {
        CommandQueue.add(HeaterCommand.Factory.startCommand())
    }

    /**
     * GPS is checked first, so a detailed request with both flags on gets GetStatusCommandWithGps,
     * and a non-detailed request always gets plain GetStatusCommand.
     */
    override fun sendStatus(detailed: Boolean) {
        CommandQueue.add(
            when {
                props.needGpsDataOnStatus && detailed -> GetStatusCommandWithGps(detailed)
                props.needGsmDataOnStatus && detailed -> GetStatusCommandWithGsm(detailed)
                else -> GetStatusCommand(detailed)
            }
        )
    }

    override fun sendStop() {
        CommandQueue.add(HeaterCommand.Factory.stopCommand())
    }

    /**
     * container is declared above this block, so it is already initialized when connect runs. Each
     * CommandSender that is built starts its own worker thread, and all of them read the same
     * CommandQueue.
     */
    init {
        container.connect(this)

        Thread {
            while (!Thread.currentThread().isInterrupted) {
                val command = CommandQueue.take()

                log("Got new command: $command")

                // The next command is taken only after processCommand returns, so commands are
                // processed strictly one after another.
                serverSender.processCommand(command)
            }
        }.start()
    }
}
