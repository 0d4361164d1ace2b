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
     * The most specific value of the attribute type (a keyword such as "cn", in any case), or null
     * when the name has none or cannot be read.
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
        fun normalizeType(type: String): String = type.trim().lowercase(Locale.US)
    }
}
