/*
 * Decides whether the leaf certificate of a TLS peer names the requested host. The SSLSession
 * entry point takes the first peer certificate and lowercases the host. It then tries the host
 * against each DNS subject alternative name. It falls back to the subject common name only when
 * the certificate has no DNS names. Each candidate goes through the string matcher, which compares
 * both names in absolute form and accepts a wildcard only as the whole leftmost label.
 */
package cz.melleren.android.therminal.server

import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession

object CustomHostnameVerifier : HostnameVerifier {
    /**
     * Type code of dNSName entries in the X.509 GeneralName list.
     */
    private const val ALT_DNS_NAME = 2

    private fun getSubjectAltNames(certificate: X509Certificate, type: Int): List<String> {
        val result = mutableListOf<String>()
        try {
            val altNames: Collection<List<*>?> =
                certificate.subjectAlternativeNames ?: return emptyList()
            for (altName in altNames) {
                // Each entry is a list holding the type code first and the value second. Entries
                // of other types, such as IP addresses, are skipped.
                if (altName != null && altName.size >= 2 && altName[0] is Int && altName[0] as Int == type) {
                    val s = altName[1]
                    if (s is String) {
                        result.add(s)
                    }
                }
            }
        } catch (ignored: CertificateParsingException) {
            // If the extension cannot be parsed, no names are returned, so the caller falls back
            // to the common name.
            return emptyList()
        }
        return result
    }

    private fun verify(hostname: String, certificate: X509Certificate): Boolean {
        return verifyHostname(hostname, certificate)
    }

    private fun verifyHostname(hostname: String?, pattern: String?): Boolean {
        // An empty name, a leading dot or a trailing double dot on either side rejects the pair at
        // once.
        if (hostname == null || hostname.isEmpty()
                || hostname.startsWith(".") || hostname.endsWith("..")
                || pattern == null || pattern.isEmpty() || pattern.startsWith(".")
                || pattern.endsWith("..")) {
            return false
        }

        // Compare both names in absolute form
        var hostname2: String? = hostname
        if (!hostname.endsWith(".")) {
            hostname2 = "$hostname."
        }
        var pattern2: String = pattern
        if (!pattern.endsWith(".")) {
            pattern2 = "$pattern."
        }
        pattern2 = pattern2.lowercase(Locale.US)
        if (!pattern2.contains("*")) {
            return hostname2 == pattern2
        }
        // Only a single wildcard as the whole leftmost label is allowed
        if (!pattern2.startsWith("*.") || pattern2.indexOf('*', 1) != -1) {
            return false
        }
        // For example, "example.com." is shorter than "*.example.com." and fails here, so a
        // wildcard never matches the bare parent domain.
        if (hostname2!!.length < pattern2.length) {
            return false
        }
        if ("*." == pattern2) {
            return false
        }

        val suffix = pattern2.substring(1)
        if (!hostname2.endsWith(suffix)) {
            return false
        }
        // The wildcard must not match across a label boundary
        val suffixStartIndexInHostname = hostname2.length - suffix.length
        // With pattern "*.example.com." the suffix is ".example.com.". For "a.example.com." the
        // suffix starts at 1 and no dot comes before it, so the result is true. For
        // "a.b.example.com." the suffix starts at 3 and there is a dot at 1, so the result is
        // false.
        return (suffixStartIndexInHostname <= 0
                || hostname2.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1)
    }

    private fun verifyHostname(hostname: String, certificate: X509Certificate): Boolean {
        val hostname2 = hostname.lowercase(Locale.US)
        var validAlternative = false
        val subjectAlternatives = getSubjectAltNames(certificate, ALT_DNS_NAME)
        for (alternative in subjectAlternatives) {
            if (verifyHostname(hostname2, alternative)) {
                validAlternative = true
                break
            }
        }
        if (!validAlternative) {
            // The common name is only used when there are no DNS alternative names
            if (subjectAlternatives.isEmpty()) {
                val subjectDN = certificate.subjectX500Principal
                val cn =
                    DistinguishedNameParser(subjectDN).findMostSpecific("cn")
                if (cn != null) {
                    return verifyHostname(hostname2, cn)
                }
            }
        }
        return validAlternative
    }

    override fun verify(host: String, session: SSLSession): Boolean {
        try {
            val certs = session.peerCertificates
            // When the peer is unverified, peerCertificates throws SSLPeerUnverifiedException, a
            // subclass of SSLException, and the catch below turns that into false.
            val x509 = certs[0] as X509Certificate
            return verify(host, x509)
        } catch (e: SSLException) {
            return false
        }
    }
}
