/*
 * Holds stopCommandWorkers, which tests run before reading CommandQueue, and a test of how the
 * queue orders, merges and cancels what CommandSender puts in.
 */
package cz.melleren.android.therminal.server

import cz.melleren.android.therminal.AppTestRunner
import cz.melleren.android.therminal.CommandSender
import cz.melleren.android.therminal.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Ends the app's command workers (each CommandSender's thread, one per app start) once they wait in
 * CommandQueue.take, then empties the queue, so a test alone takes from it.
 */
internal fun stopCommandWorkers() {
    // Runs at most 200 rounds with a 50 ms sleep in each; if the rounds run out, the error below
    // is thrown.
    repeat(200) {
        // startsWith also catches CommandSender's nested and lambda classes.
        val workers = Thread.getAllStackTraces().filterValues { stack ->
            stack.any { it.className.startsWith(CommandSender::class.java.name) }
        }
        // The queue is cleared only once all workers are gone, so none can take from it
        // afterwards.
        if (workers.isEmpty()) {
            CommandQueue.clear()
            return
        }
        // Only workers blocked in take are interrupted; a busy worker is tried again in the next
        // round.
        workers.filterValues { stack -> stack.any { it.className == CommandQueue::class.java.name && it.methodName == "take" } }
            .keys.forEach { it.interrupt(); it.join(1000) }
        Thread.sleep(50)
    }
    error("command workers still running")
}

@RunWith(AppTestRunner::class)
class CommandQueueTest {
    @Test
    fun lowerPriorityFirstRepeatMovesUpOppositesCancel() {
        stopCommandWorkers()
        val sender = Device.commandSender

        sender.sendConfig()
        sender.sendBalance()
        sender.sendStatus(false)
        sender.sendData()
        sender.sendData()
        CommandQueue.repeat(GetBalanceCommand())
        sender.sendStart()
        sender.sendStop()
        sender.sendPermissions(true)
        sender.sendPermissions(false)

        // Ten sends leave four commands: the second GET DATA merges with the first, start and stop
        // cancel each other, and so do the two permission commands.
        val taken = List(CommandQueue.size()) { CommandQueue.take()::class }
        assertEquals(listOf(GetDataCommand::class, GetStatusCommand::class, GetBalanceCommand::class, GetConfigCommand::class), taken)
    }
}
