package cz.melleren.android.therminal.server

import java.lang.reflect.Proxy
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The gateway's name check, on test certificates made with openssl (see the resources beside this
 * class): san.pem has CN=other.example and the DNS names gateway.heater-link.example and
 * *.gw.heater-link.example; cn-only.pem has no extensions and the subject
 * C=CZ, O=Therminal test, CN=ignored.example, OU=Gateway, CN=gateway.heater-link.example.
 */
class CustomHostnameVerifierTest {

    private fun certificate(name: String): X509Certificate =
        javaClass.getResourceAsStream(name)!!.use {
            CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
        }

    /** A session that only knows its peer's chain; a null chain means the peer is unverified. */
    private fun session(certificate: X509Certificate?): SSLSession =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, method, _ ->
            when (method.name) {
                "getPeerCertificates" -> arrayOf(certificate ?: throw SSLPeerUnverifiedException("no peer"))
                else -> throw UnsupportedOperationException(method.name)
            }
        } as SSLSession

    @Test
    fun withSanOnlyTheDnsNamesCount() {
        val session = session(certificate("san.pem"))
        assertTrue(CustomHostnameVerifier.verify("gateway.heater-link.example", session))
        assertTrue(CustomHostnameVerifier.verify("GATEWAY.Heater-Link.example", session))
        assertTrue(CustomHostnameVerifier.verify("eu.gw.heater-link.example", session))
        // The wildcard covers one label only.
        assertFalse(CustomHostnameVerifier.verify("a.eu.gw.heater-link.example", session))
        // The common name is ignored while DNS names are present.
        assertFalse(CustomHostnameVerifier.verify("other.example", session))
        assertFalse(CustomHostnameVerifier.verify("heater-link.example", session))
    }

    @Test
    fun withoutSanTheMostSpecificCommonNameCounts() {
        val session = session(certificate("cn-only.pem"))
        assertTrue(CustomHostnameVerifier.verify("gateway.heater-link.example", session))
        assertFalse(CustomHostnameVerifier.verify("ignored.example", session))
        assertFalse(CustomHostnameVerifier.verify("other.example", session))
    }

    @Test
    fun anUnverifiedPeerFails() {
        assertFalse(CustomHostnameVerifier.verify("gateway.heater-link.example", session(null)))
    }
}
