package cz.melleren.android.therminal.server

import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.security.auth.x500.X500Principal

/**
 * Reads attribute values out of a certificate name in its RFC 2253 string form, e.g.
 * "CN=host.example,OU=Unit,O=Org,C=CZ". That form lists the name components from the most specific
 * one to the least specific, so the first value found for a type is the most specific one.
 */
class DistinguishedNameParser(principal: X500Principal) {

    private val dn: String = principal.getName(X500Principal.RFC2253)
    private var pos = 0

    /**
     * The most specific value of the attribute type (a keyword such as "cn", in any case, or its
     * dotted OID), or null when the name has none or cannot be read.
     */
    fun findMostSpecific(attributeType: String): String? {
        val wanted = normalizeType(attributeType)
        pos = 0
        while (true) {
            skipSpaces()
            if (pos >= dn.length) return null
            val type = readType() ?: return null
            val value = readValue() ?: return null
            if (type == wanted) return value
            skipSpaces()
            if (pos >= dn.length) return null
            // "," and ";" end a name component, "+" joins the values of a multi-valued one.
            if (dn[pos] != ',' && dn[pos] != ';' && dn[pos] != '+') return null
            pos++
        }
    }

    private fun skipSpaces() {
        while (pos < dn.length && dn[pos] == ' ') pos++
    }

    /**
     * Reads "type =" and leaves pos after the "=" and any spaces; null if no "=" follows a valid
     * keyword or OID.
     */
    private fun readType(): String? {
        val start = pos
        while (pos < dn.length && dn[pos] != '=') pos++
        if (pos >= dn.length) return null
        val type = dn.substring(start, pos).trim()
        pos++
        skipSpaces()
        if (type.isEmpty() || !type.all { it.isLetterOrDigit() || it == '-' || it == '.' }) return null
        return normalizeType(type)
    }

    private fun readValue(): String? = when {
        pos >= dn.length -> ""
        dn[pos] == '#' -> readHexValue()
        dn[pos] == '"' -> readQuotedValue()
        else -> readStringValue()
    }

    /**
     * A plain value runs up to the next unescaped separator; unescaped spaces at its end are not
     * part of it.
     */
    private fun readStringValue(): String? {
        val value = ValueBuilder()
        while (pos < dn.length) {
            val c = dn[pos]
            if (c == ',' || c == ';' || c == '+') break
            if (c == '\\') {
                if (!readEscape(value)) return null
            } else {
                value.append(c, significant = c != ' ')
                pos++
            }
        }
        return value.build()
    }

    /**
     * A quoted value keeps everything up to the closing quote, separators and spaces included.
     */
    private fun readQuotedValue(): String? {
        pos++
        val value = ValueBuilder()
        while (true) {
            if (pos >= dn.length) return null
            val c = dn[pos]
            if (c == '"') {
                pos++
                return value.build()
            }
            if (c == '\\') {
                if (!readEscape(value)) return null
            } else {
                value.append(c, significant = true)
                pos++
            }
        }
    }

    /**
     * "\" followed by two hex digits stands for one byte of the UTF-8 encoding; followed by any
     * other character it stands for that character (a special one, "\", a quote or a space).
     */
    private fun readEscape(value: ValueBuilder): Boolean {
        if (pos + 1 >= dn.length) return false
        val high = Character.digit(dn[pos + 1], 16)
        val low = if (pos + 2 < dn.length) Character.digit(dn[pos + 2], 16) else -1
        if (high >= 0 && low >= 0) {
            value.appendByte((high shl 4) or low)
            pos += 3
        } else {
            value.append(dn[pos + 1], significant = true)
            pos += 2
        }
        return true
    }

    /**
     * "#" and hex digits: the BER encoding of the value. String types are decoded; any other type
     * is returned as written.
     */
    private fun readHexValue(): String? {
        val start = pos
        pos++
        while (pos < dn.length && Character.digit(dn[pos], 16) >= 0) pos++
        val hex = dn.substring(start + 1, pos)
        if (hex.isEmpty() || hex.length % 2 != 0) return null
        val ber = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        return decodeBerString(ber) ?: dn.substring(start, pos)
    }

    private fun decodeBerString(ber: ByteArray): String? {
        if (ber.size < 2) return null
        val charset = when (ber[0].toInt() and 0xff) {
            UTF8_STRING -> Charsets.UTF_8
            PRINTABLE_STRING, IA5_STRING, VISIBLE_STRING -> Charsets.US_ASCII
            TELETEX_STRING -> Charsets.ISO_8859_1
            BMP_STRING -> Charsets.UTF_16BE
            UNIVERSAL_STRING -> Charsets.UTF_32BE
            else -> return null
        }
        var offset = 2
        var length = ber[1].toInt() and 0xff
        if (length and 0x80 != 0) {
            // Long form: the low bits give the number of length bytes that follow.
            val count = length and 0x7f
            if (count == 0 || count > 3 || ber.size < 2 + count) return null
            length = 0
            repeat(count) { length = (length shl 8) or (ber[offset++].toInt() and 0xff) }
        }
        if (offset + length != ber.size) return null
        return String(ber, offset, length, charset)
    }

    /**
     * Collects a value; escaped bytes are decoded as UTF-8 together, and the value ends after its
     * last significant character, so unescaped trailing spaces drop out.
     */
    private class ValueBuilder {
        private val text = StringBuilder()
        private val bytes = ByteArrayOutputStream()
        private var end = 0

        fun append(c: Char, significant: Boolean) {
            flushBytes()
            text.append(c)
            if (significant) end = text.length
        }

        fun appendByte(b: Int) {
            bytes.write(b)
        }

        fun build(): String {
            flushBytes()
            return text.substring(0, end)
        }

        private fun flushBytes() {
            if (bytes.size() > 0) {
                text.append(String(bytes.toByteArray(), Charsets.UTF_8))
                bytes.reset()
                end = text.length
            }
        }
    }

    private companion object {
        const val UTF8_STRING = 0x0c
        const val PRINTABLE_STRING = 0x13
        const val TELETEX_STRING = 0x14
        const val IA5_STRING = 0x16
        const val VISIBLE_STRING = 0x1a
        const val UNIVERSAL_STRING = 0x1c
        const val BMP_STRING = 0x1e

        /**
         * The RFC 2253 keywords by OID, so a type written either way matches.
         */
        val KEYWORDS = mapOf(
                "2.5.4.3" to "cn",
                "2.5.4.7" to "l",
                "2.5.4.8" to "st",
                "2.5.4.10" to "o",
                "2.5.4.11" to "ou",
                "2.5.4.6" to "c",
                "2.5.4.9" to "street",
                "0.9.2342.19200300.100.1.25" to "dc",
                "0.9.2342.19200300.100.1.1" to "uid")

        fun normalizeType(type: String): String {
            val lower = type.trim().lowercase(Locale.US).removePrefix("oid.")
            return KEYWORDS[lower] ?: lower
        }
    }
}
