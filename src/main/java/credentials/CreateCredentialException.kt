package credentials

/**
 * A failed credential create request; [type] names the kind of failure.
 */
abstract class CreateCredentialException(
    errorMessage: CharSequence?,
    private val type: String,
) : Exception(errorMessage?.toString()) {
    open fun credentialType(): String = type
}
