// Stand-in for androidx.credentials' custom exception (not in the build): an error whose type string
// no known exception class has.
package exceptions

class CustomCredentialException(type: String, errorMessage: CharSequence?) : CredentialException(type, errorMessage) {
    init {
        require(type.isNotEmpty()) { "type must not be empty" }
    }
}
