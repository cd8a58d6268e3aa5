// Stand-in for the biometric storage plugin's key descriptor (Flutter plugin code, not served): the key a
// key-store manager is made for; the app's code only hands it over.
package keys

class CryptographyKey
