/*
 * Decoded server reply, whose numeric packet id getPacketType maps to a packet kind.
 */
package cz.melleren.android.therminal.server

data class Response(
    val packetID: Int,
    val timestamp: Long,
    val errorCode: Int,
    val runtimeCode: Int,
    val text: String,
    val nonceCode: String,
    val inactivity: Long
) {
    enum class TYPE {
        AES_NO_PACKET,
        AES_USER_DATA_PACKET_I2,
        AES_NAK_DATA_PACKET_I3,
        AES_PAK_DATA_PACKET_I4,
        AES_PAK_CONTROL_PACKET_P2,
        AES_NAK_CONTROL_PACKET_P3,
        AES_NOT_VALID_PACKET
    }

    fun getPacketType(): TYPE {
        return if (packetID == 0xFF) {
            TYPE.AES_NOT_VALID_PACKET
        } else {
            // The id is used as the enum ordinal, so 1 gives AES_USER_DATA_PACKET_I2. Any id
            // outside 0..6, other than 0xFF, throws.
            TYPE.values()[packetID]
        }
    }
}
