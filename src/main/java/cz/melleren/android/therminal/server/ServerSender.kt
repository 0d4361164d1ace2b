/*
 * Turns heater and driver commands into packets, exchanges them over TLS with a single gateway,
 * and acts on the replies; it is the command processor that CommandQueue feeds. processCommand
 * picks a path by command type: start, stop, driver and security commands each consume a one-shot
 * nonce held by ServerManager, while other commands go out with an empty nonce. Native functions
 * from the loaded library build packets and parse replies. Each sendPacket opens a new socket,
 * writes one packet, reads one line, stores any new nonce from the reply and reacts to the packet
 * type. When no nonce is held, the command is repeated and wait, data and status commands are
 * queued until a reply brings a nonce or a three-minute timer reports an error.
 */
package cz.melleren.android.therminal.server

import android.util.Log
import cz.melleren.android.therminal.CommandProcessor
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.ModemState
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.security.SecurityCommand
import rx.Observable
import rx.Subscription
import java.io.DataInputStream
import java.io.DataOutputStream
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.ModemState.INSTANCE as ModemState

object ServerSender : CommandProcessor {
    /**
     * Three minutes in milliseconds (180000); onNoDataReceived compares the reported inactivity
     * times 1000 against it.
     */
    private val MAXIMUM_PING_IN_MS = 3 * 60 * 1000L

    init {
        // The native library must be loaded before any external function runs, including
        // initPassword on the next line.
        System.loadLibrary("server")
        initPassword(SettingsManager.getPassword())
        // Each emitted password is passed to initPassword again, so packets built afterwards use
        // the new value.
        SettingsManager.getPasswordSubject().subscribe { password ->
            log("Password changed, reinitializing...")
            initPassword(password)
        }
        TherminalFirebaseInstanceIdService.tokenSubject.subscribe { token ->
            log("PUSH TOKEN: " + token)
            // A push registration is queued only when a driver id exists, a token was emitted and
            // registration is not yet recorded; sendPacket sets isRegistered when a P2 reply
            // carries runtime code 100.
            if (SettingsManager.getDriverId() != "" && token != null && !TherminalFirebaseInstanceIdService.isRegistered) {
                CommandQueue.add(InitPushCommand(token))
            }
        }
        verifyCertificate()
    }

    external fun getPacket(text: String, nonceCode: String, imei: String): String
    external fun getUpdatePacket(imei: String): String

    external fun processResponse(result: String): Response
    external fun initPassword(password: String)
    external fun initPush(imei: String, token: String): String

    /**
     * Does nothing without a driver id; otherwise it sends the update packet with fastFail false,
     * so a connection failure is shown as a toast.
     */
    fun update() {
        if (SettingsManager.getDriverId().isEmpty()) {
            return
        }
        val packet = getUpdatePacket(SettingsManager.getDriverId())
        val dataPacket = Packet(packet)
        sendPacket(dataPacket)
    }

    fun unwaitNonce() {
        ServerManager.unsubscribe()
    }

    /**
     * Types are checked in this order, and any command that matches none of them, GetStatusCommand
     * included, is sent with an empty nonce.
     */
    override fun processCommand(command: DeviceCommand) {
        if (command is WaitCommand) {
            Log.d("SERVER", "Waiting for 5 seconds")
            // Blocks the processing thread for 5 s, then re-queues itself while a heater command
            // is still queued without a nonce, which polls every 5 s; otherwise it cancels the
            // nonce timeout.
            Thread.sleep(5 * 1000L)
            if (ServerManager.nonceCodeNeeded()) {
                CommandQueue.add(WaitCommand())
            } else {
                ServerManager.unsubscribe()
            }
        } else if (command is InitPushCommand) {
            val packetString = initPush(SettingsManager.getDriverId(), command.token)
            log("\u2191 " + command.text + " [" + SettingsManager.getDriverId() + "]", command.displayInLog())
            val packet = Packet(packetString)
            sendPacket(packet)
        } else if (command is GetDataCommand) {
            update()
        } else if (command is StartHeaterCommand) {
            sendStart()
        } else if (command is StopHeaterCommand) {
            sendStop()
        } else if (command is DriverOffCommand || command is DriverOnCommand || command is SecurityCommand) {
            sendPermissions(command)
        } else {
            sendCommandWithoutNonceCode(command)
        }
    }

    /**
     * A nonce is single use: retrieving it clears nonceCode, so a second command cannot reuse it,
     * and oldNonce keeps the value handed out so it can be put back or rejected when repeated.
     */
    private object ServerManager {
        var nonceCode: String? = null
            private set
        private var oldNonce: String? = null
        // Set while the nonce just retrieved has not yet been answered by the gateway.
        var nonceInFlight = false

        private var nonceSubscription: Subscription? = null

        /**
         * Example: with nonceCode "A" this returns "A" and leaves oldNonce "A", nonceCode null and
         * nonceInFlight true; further calls return null until a reply supplies a different nonce.
         */
        fun retrieveNonceCode(): String? {
            if (nonceCode == null) {
                return null
            }
            oldNonce = nonceCode
            nonceCode = null
            nonceInFlight = true
            return oldNonce
        }

        fun restoreNonceCode() {
            // The nonce is put back only while the gateway has not answered; once a reply was
            // read, sendPacket has already cleared nonceInFlight.
            if (!nonceInFlight) return
            nonceInFlight = false
            val nonceCode = oldNonce
            // oldNonce is cleared before calling setNonceCode, because setNonceCode rejects a
            // value equal to oldNonce and would otherwise drop the restored nonce.
            oldNonce = null
            setNonceCode(nonceCode)
        }

        /**
         * A null value clears the held nonce, and a value equal to the last nonce handed out is
         * only logged, leaving the held nonce unchanged. Any non-null value, accepted or not,
         * cancels the pending timeout.
         */
        fun setNonceCode(nonceCode: String?) {
            if (nonceCode == null) {
                this.nonceCode = null
            } else if (oldNonce != nonceCode) {
                this.nonceCode = nonceCode
            } else {
                log("Got the same nonce code: $nonceCode")
            }
            if (nonceCode != null) {
                unsubscribe()
            }
        }

        fun waitForNonce() {
            // While a timeout is pending, repeated calls return here, so the wait, data and status
            // commands are queued once per wait.
            if (nonceSubscription != null) {
                return
            }
            CommandQueue.add(WaitCommand())
            CommandQueue.add(GetDataCommand())
            CommandQueue.add(GetStatusCommand())

            // After three minutes without a nonce, the error is raised as blocking and the
            // subscription is cleared so a later call can start a new wait.
            nonceSubscription = Observable.timer(3, TimeUnit.MINUTES).subscribe {
                setError(R.string.error_no_nonce_code, true)
                nonceSubscription = null
            }
        }

        /**
         * Drives the WaitCommand loop: it stays true while no nonce is held and the queue still
         * contains a heater command.
         */
        fun nonceCodeNeeded() = nonceCode == null && CommandQueue.hasHeaterCommand()

        fun unsubscribe() {
            nonceSubscription?.unsubscribe()
            nonceSubscription = null
        }
    }

    private fun sendCommandWithoutNonceCode(command: DeviceCommand) {
        if (SettingsManager.getDriverId() == "") {
            // Without a driver id, status commands are dropped silently, while any other command
            // reports the missing id.
            if (command !is GetStatusCommand) {
                Device.setError(R.string.error_no_driver_id)
            }
            return
        }
        if (command !is GetStatusCommand) {
            log("\u2191 " + command.text + " [" + SettingsManager.getDriverId() + "]", command.displayInLog())
        }
        val packetString = getPacket(command.text, "", SettingsManager.getDriverId())
        val packet = Packet(packetString)
        sendPacket(packet)
    }

    /**
     * Consumes the held nonce; when there is none, it asks for one and puts the same command back
     * through CommandQueue.repeat.
     */
    private fun sendPermissions(command: DeviceCommand) {
        val nonceCode = ServerManager.retrieveNonceCode()
        if (nonceCode == null) {
            log("Can't send driver command without nonce code, requesting status")
            ServerManager.waitForNonce()
            CommandQueue.repeat(command)
        } else {
            val packetString = getPacketOrSetError(command.text, nonceCode)
            packetString?.let {
                log("\u2191 " + command.text + " [" + SettingsManager.getDriverId() + "]", command.displayInLog())
                sendPacket(Packet(packetString))
            }
        }
    }

    private fun sendStart() {
        // The driver id is checked before the nonce is retrieved, so a missing id does not use up
        // a nonce.
        if (SettingsManager.getDriverId() == "") {
            Device.setError(R.string.error_no_driver_id)
            return
        }
        val nonceCode = ServerManager.retrieveNonceCode()
        if (nonceCode == null) {
            log("Can't send start command without nonce code, requesting status")
            ServerManager.waitForNonce()
            CommandQueue.repeat(HeaterCommand.Factory.startCommand())
        } else {
            val command = HeaterCommand.Factory.startCommand().text
            val packetString = getPacketOrSetError(command, nonceCode)
            packetString?.let {
                log("\u2191 " + command + " [" + SettingsManager.getDriverId() + "]", HeaterCommand.Factory.startCommand().displayInLog())
                // fastFail true makes a connection failure or an invalid driver id a blocking
                // error instead of a toast.
                sendPacket(Packet(packetString), true)
            }
        }
    }

    private fun sendStop() {
        // Follows the same steps as sendStart, but with the stop command.
        if (SettingsManager.getDriverId() == "") {
            Device.setError(R.string.error_no_driver_id)
            return
        }
        val nonceCode = ServerManager.retrieveNonceCode()
        if (nonceCode == null) {
            log("Can't send stop command without nonce code, requesting status")
            ServerManager.waitForNonce()
            CommandQueue.repeat(HeaterCommand.Factory.stopCommand())
        } else {
            val command = HeaterCommand.Factory.stopCommand().text
            val packetString = getPacketOrSetError(command, nonceCode)
            packetString?.let {
                log("\u2191 " + command + " [" + SettingsManager.getDriverId() + "]", HeaterCommand.Factory.stopCommand().displayInLog())
                sendPacket(Packet(packetString), true)
            }
        }
    }

    /**
     * Returns null after reporting a missing driver id, and the callers then send nothing.
     */
    private fun getPacketOrSetError(command: String, nonceCode: String): String? {
        if (SettingsManager.getDriverId() == "") {
            Device.setError(R.string.error_no_driver_id)
            return null
        }
        return getPacket(command, nonceCode, SettingsManager.getDriverId())
    }

    /**
     * Assigned by verifyCertificate during initialization; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sslContext: SSLContext

    private fun sendPacket(packet: Packet, fastFail: Boolean = false) {
        log("Sending packet: " + packet.data)
        TherminalApplication.appComponent.dispatcher()
        try {
            (sslContext.socketFactory.createSocket("gateway.heater-link.example", 20300) as SSLSocket).run {
                // The session's host is checked before any data is written, and a mismatch throws
                // SSLHandshakeException, which the catch below logs and rethrows instead of
                // treating it as a network error.
                if (!CustomHostnameVerifier.verify("gateway.heater-link.example", session)) {
                    throw SSLHandshakeException("Expected gateway.heater-link.example, found ${session.peerPrincipal}")
                }
                val dataInputStream = DataInputStream(inputStream)
                val dataOutputStream = DataOutputStream(outputStream)
                dataOutputStream.write(packet.data.toByteArray())
                // The reply is read as one newline-terminated line.
                val resultString = dataInputStream.readLine()
                // The gateway answered, so the nonce this packet carried is spent.
                ServerManager.nonceInFlight = false
                log("Got packet: " + resultString)
                val response = processResponse(resultString)
                log("RESPONSE: $response")
                // An empty nonce field leaves the current nonce state as it is.
                if (!response.nonceCode.isEmpty()) {
                    ServerManager.setNonceCode(response.nonceCode)
                }
                if (!response.text.isEmpty()) {
                    var responseText = response.text
                    // Text with this prefix is sent as hex-encoded 16-bit characters
                    if (responseText.startsWith("0055005300530044003A")) {
                        try {
                            // Each run of four hex digits becomes one character, for example
                            // "00410042" gives "AB"; if conversion throws, the trace is printed
                            // and the raw text is kept.
                            val match = Regex("[0-9A-F]{4}").findAll(responseText)
                            responseText = match.map { matchResult -> matchResult.value.toInt(16).toChar() }.joinToString("")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    log("\u2193 " + responseText, displayResponseInLog(responseText))
                    // The reply timestamp is in seconds and is converted to milliseconds for the
                    // message.
                    TherminalApplication.appComponent.messageReceiver().addMessage(Message(response.timestamp * 1000, responseText))
                }
                // An I2 data reply queues a data fetch, a P2 reply records the push registration,
                // a P3 reply with error code 102 reports an invalid driver id, an I3 reply checks
                // inactivity, and other types are ignored.
                when (response.getPacketType()) {
                    Response.TYPE.AES_USER_DATA_PACKET_I2 -> {
                        CommandQueue.add(GetDataCommand())
                    }
                    Response.TYPE.AES_PAK_CONTROL_PACKET_P2 -> {
                        if (response.runtimeCode == 100) {
                            log("Push registered on server")
                            TherminalFirebaseInstanceIdService.isRegistered = true
                        } else {
                            log("Push not registered, runtime code is " + response.runtimeCode)
                        }
                    }
                    Response.TYPE.AES_NAK_CONTROL_PACKET_P3 -> {
                        if (response.errorCode == 102) {
                            setError(R.string.error_invalid_driver_id, fastFail || Device.state.failOnModemUnavailable)
                        }
                    }
                    Response.TYPE.AES_NAK_DATA_PACKET_I3 -> {
                        onNoDataReceived(response)
                    }
                    else -> {
                    }
                }
                // write(-1) sends the single byte 0xFF, because only the low eight bits are
                // written, before the socket closes.
                dataOutputStream.write(-1)
                close()
            }
        } catch (e: SSLHandshakeException) {
            log("SSL ERROR", true)
            throw e
        } catch (e: Exception) {
            log("Message not sent: network error", true)
            e.printStackTrace()
            // For any other failure, the nonce goes back if no reply was read, so a later command
            // can use it.
            ServerManager.restoreNonceCode()
            if (fastFail) {
                Device.setError(R.string.error_no_server_connection)
            } else {
                Device.showToastError(R.string.error_no_server_connection)
            }
        }
    }

    private fun displayResponseInLog(text: String): Boolean {
        // && binds tighter than ||, so text is hidden when it starts with "STATUS:" or contains
        // both "SPEED:" and "COURSE:"; "SPEED:5" alone stays visible.
        return !(text.startsWith("STATUS:") || text.contains("SPEED:") && text.contains("COURSE:"))
    }

    private fun onNoDataReceived(response: Response) {
        // Example: inactivity 200 gives 200000 > 180000, so the modem is marked offline with an
        // error; inactivity 180 gives exactly 180000, so it counts as online.
        if (response.inactivity * 1000 > MAXIMUM_PING_IN_MS) {
            ModemState.setOnline(false)
            setError(R.string.error_server_unavailable, Device.state.failOnModemUnavailable)
        } else {
            ModemState.setOnline(true)
        }
    }

    /**
     * fastFail true raises a blocking device error through Device.setError; false shows a toast.
     */
    fun setError(messageRes: Int, fastFail: Boolean) {
        if (fastFail) {
            Device.setError(messageRes)
        } else {
            Device.showToastError(messageRes)
        }
    }

    /**
     * Parses one X.509 certificate from the md.pem asset, closing the stream even when parsing
     * fails, and stores it as the only entry of a new keystore that the TLS trust managers are
     * built from.
     */
    private fun verifyCertificate() {
        val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")
        val inputStream = TherminalApplication.globalContext.assets.open("md.pem")
        val caCert: Certificate
        try {
            caCert = certificateFactory.generateCertificate(inputStream)
            println("ca=" + (caCert as X509Certificate).subjectDN)
        } finally {
            inputStream.close()
        }

        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // load(null, null) initializes an empty keystore; setCertificateEntry throws
        // KeyStoreException on a keystore that was never loaded.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", caCert)

        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(keyStore)

        // Create an SSLContext that uses our TrustManager
        sslContext = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is presented, and a null SecureRandom
        // selects the default source.
        sslContext.init(null, tmf.trustManagers, null)
    }
}
