/*
 * Holds device commands for a consumer that blocks in take(), and hands out the smallest priority
 * number first. Producers call add or repeat. These keep each command in the queue at most once,
 * and a new command and its queued opposite cancel each other out. Every caller shares this single
 * object and its contents.
 */
package cz.melleren.android.therminal.server

import cz.melleren.android.therminal.security.SecurityCommand
import java.util.concurrent.PriorityBlockingQueue

object CommandQueue {

    // Equality ignores the priority, so a command is queued at most once
    data class Element(
        val command: DeviceCommand,
        val priority: Long
    ) {
        override fun equals(other: Any?): Boolean {
            return other is Element && command == other.command
        }

        override fun hashCode(): Int {
            return command.hashCode()
        }
    }

    /**
     * The comparator sorts in ascending order, so an element with priority 5 is taken before one
     * with 10. The 15 is only the initial capacity.
     */
    private val queue =
        PriorityBlockingQueue<Element>(15) { p1, p2 ->
            p1.priority.compareTo(p2.priority)
        }

    fun size(): Int = queue.size

    fun add(command: DeviceCommand, priority: Long = PRIORITY_NONE) {
        // PRIORITY_NONE means the caller gave no priority, so the command's own priority is used.
        val priority0 = if (priority == PRIORITY_NONE) command.priority else priority
        val element = Element(command, priority0)
        with(queue) {

            if (contains(element)) {
                // A repeated command is moved to its new position
                if (element.priority == PRIORITY_REPEAT) {
                    remove(element)
                    add(element)
                }
                return
            }

            // A queued opposite command cancels out with this one
            command.antiCommand?.let {
                // Only the command takes part in contains and remove, so the priority given here
                // does not affect the lookup.
                val antiElement = Element(it, it.priority)
                if (contains(antiElement)) {
                    remove(antiElement)
                    return
                }
            }

            add(element)
        }
    }

    fun clear() {
        queue.clear()
    }

    fun hasHeaterCommand(): Boolean {
        return with(queue) {
            // The 0L priorities play no part in the lookup, because equality ignores priority; a
            // queued stop command matches whatever priority it was queued with.
            contains(Element(HeaterCommand.Factory.startCommand(), 0L)) ||
                contains(Element(HeaterCommand.Factory.stopCommand(), 0L)) ||
                contains(Element(DriverOffCommand(), 0L)) ||
                contains(Element(DriverOnCommand(), 0L)) ||
                any {
                    it.command is SecurityCommand
                }
        }
    }

    fun repeat(command: DeviceCommand) {
        add(command, PRIORITY_REPEAT)
    }

    fun take(): DeviceCommand {
        // Blocks the calling thread until an element is available.
        return queue.take().command
    }
}
