/*
 * Wraps a DOM error as a credential-retrieval failure. Its type is the fixed get prefix joined to
 * the DomError value by a slash, and the same string goes both to the superclass and out of
 * credentialType.
 */
package app.credentials.errors

import credentials.GetCredentialException
import domerrors.DomError

public class GetPublicKeyCredentialDomException(
    domError: DomError,
    errorMessage: String?,
) : GetCredentialException(
    errorMessage,
    "$TYPE/${domError.value}",
) {
    private val type: String = "$TYPE/${domError.value}"

    init {
        require(type.isNotEmpty()) { "type must not be empty" }
    }

    override fun credentialType(): String = type

    companion object {
        private const val TYPE = "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION"

        const val VERSION = 0
        const val REVISION = 0
    }
}
