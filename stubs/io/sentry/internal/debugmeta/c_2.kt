// A shortened, merged class (io.sentry.internal.debugmeta.c_2, not served): here two of its kinds. The
// reply of a Flutter message channel, whose answer g hands to [e] (a function of the answer; no engine
// runs here); and the secure storage's RSA key wrapper over the AndroidKeyStore key pair under the alias
// [e]: z is its cipher, v the cipher's parameters (none for PKCS#1 padding), I unwraps an AES key that its
// public key wrapped.
package io.sentry.internal.debugmeta

import java.security.Key
import java.security.KeyStore
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher

class c_2(@JvmField val e: Any?) {
    fun g(reply: Any?) {
        @Suppress("UNCHECKED_CAST")
        (e as (Any?) -> Unit).invoke(reply)
    }

    fun z(): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")

    fun v(): AlgorithmParameterSpec? = null

    fun I(wrappedKey: ByteArray): Key {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val privateKey = keyStore.getKey(e as String, null) ?: throw Exception("No key found under alias: $e")
        val cipher = z()
        cipher.init(Cipher.UNWRAP_MODE, privateKey, v())
        return cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY)
    }
}
