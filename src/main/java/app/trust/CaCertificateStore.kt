package app.trust

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

// Indexes CA certificates by subject so that a certificate's issuer can be looked up.
class CaCertificateStore(vararg caCerts: X509Certificate) : AudioSettings {
    val issuerToCertificates = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()

    init {
        for (caCert in caCerts) {
            val subject = caCert.subjectX500Principal
            val certificateSet = issuerToCertificates.getOrPut(subject) {
                LinkedHashSet()
            }
            certificateSet += caCert
        }
    }

    // Returns the first CA with the cert's issuer name whose public key verifies the cert.
    override fun findIssuerCertificate(cert: X509Certificate): X509Certificate? {
        // Returns null when no CA has the cert's issuer name. Any verification failure, not only a
        // key mismatch, moves on to the next candidate.
        return issuerToCertificates[cert.issuerX500Principal]?.find { caCert ->
            try {
                cert.verify(caCert.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // Two stores are equal when they index the same certificates under the same subjects.
        return other === this || other is CaCertificateStore && other.issuerToCertificates == issuerToCertificates
    }

    override fun hashCode(): Int {
        return issuerToCertificates.hashCode()
    }
}
