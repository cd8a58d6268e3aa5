// Stand-in for the biometric storage plugin's crypto error (Flutter plugin code, not served): a key or
// cipher step that failed, by [code] (0 key generation, 1 loading the decrypt key, 2 the encrypt key).
package crypto

class CryptoException(message: String?, val code: Int) : Exception(message)
