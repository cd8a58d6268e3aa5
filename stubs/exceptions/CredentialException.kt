// Stand-in for androidx.credentials' base exception (the credentials library is not in the build; the
// app carries copies of its other classes): an error of a credential request, under its type string.
package exceptions

open class CredentialException(val type: String, errorMessage: CharSequence?) : Exception(errorMessage?.toString())
