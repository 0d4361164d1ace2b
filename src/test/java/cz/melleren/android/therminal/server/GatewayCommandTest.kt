/*
 * Runs heater starts against the gateway under AppTestRunner and checks Device.state and
 * StatusKeeper as replies come in. setUp empties CommandQueue and resets the device to
 * HeaterStateOff so no command or state carries over between tests. The first test polls status
 * before starting, since a start must carry a gateway nonce. The second test expects an empty
 * driver id to end in an error.
 */
package cz.melleren.android.therminal.server

import cz.melleren.android.therminal.ActionManager
import cz.melleren.android.therminal.AppTestRunner
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.HeaterStateCommandSent
import cz.melleren.android.therminal.HeaterStateError
import cz.melleren.android.therminal.HeaterStateOff
import cz.melleren.android.therminal.HeaterStatePowerUp
import cz.melleren.android.therminal.HeaterStateRunning
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.TemperatureStatus
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.VoltageStatus
import cz.melleren.android.therminal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper

/**
 * Commands go through CommandSender, CommandQueue, ServerSender and the native library to the
 * running gateway stand-in; the unit's replies come back on data polls into MessageReceiver.
 */
@RunWith(AppTestRunner::class)
class GatewayCommandTest {
    private val driverId = "2222000022220001"

    @Before
    fun setUp() {
        CommandQueue.clear()
        Device.state = HeaterStateOff()
    }

    @Test
    fun statusPollFillsStatusKeeperAndStartWithNonceTurnsHeaterOnUnderTheRightPasswordOnly() {
        SettingsManager.setDriverId(driverId)
        StatusKeeper.voltStatus = VoltageStatus()
        StatusKeeper.tempStatus = TemperatureStatus()

        Device.commandSender.sendStatus(false)
        assertTrue(waitFor(60) { StatusKeeper.voltStatus.value != null && StatusKeeper.tempStatus.value != null })

        // The nonce from the last data poll goes with a start sealed under another password.
        SettingsManager.setPassword("9999")
        try {
            startAsOperationFragmentDoes()
            // A pause only: the predicate never holds and its result is ignored.
            waitFor(6) { false }
            // The gateway cannot open a packet sealed under 9999 and answers not valid, so the
            // state must stay HeaterStateCommandSent.
            assertTrue(Device.state is HeaterStateCommandSent)
        } finally {
            // Restored in finally so that a failed assertion leaves no later start sealed under
            // 9999.
            SettingsManager.setPassword("1234")
        }

        Device.state = HeaterStateOff()
        // The gateway never opened the first packet, so the poll's nonce was not spent and this
        // start can still use it.
        startAsOperationFragmentDoes()
        assertTrue(waitFor(60) { Device.state is HeaterStatePowerUp || Device.state is HeaterStateRunning })
    }

    @Test
    fun startWithoutDriverIdIsAnError() {
        SettingsManager.setDriverId("")
        startAsOperationFragmentDoes()
        assertTrue(waitFor(20, poll = {}) { Device.state is HeaterStateError })
        assertEquals(R.string.error_no_driver_id, TherminalApplication.store.state.device.error?.res)
        Device.setStateOff()
    }

    private fun startAsOperationFragmentDoes() {
        Device.start(ActionManager.finishTime)
        Device.setStateWaiting()
    }
}
