package credentials

/**
 * A failed credential get request; [type] names the kind of failure.
 */
abstract class GetCredentialException(
    errorMessage: CharSequence?,
    private val type: String,
) : Exception(errorMessage?.toString()) {
    open fun credentialType(): String = type
}
