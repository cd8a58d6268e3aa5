package app.trust

import java.security.cert.X509Certificate

/**
 * Finds the trusted CA certificate that issued a certificate.
 */
interface AudioSettings {
    fun findIssuerCertificate(cert: X509Certificate): X509Certificate?
}
