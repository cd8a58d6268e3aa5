// Stand-in for a shortened, merged class of androidx.credentials' DOM errors (the app carries its own
// DomError): the DOM error of the given index, whose value is that error's type string.
package domerrors

class DomErrorType(index: Int) : DomError(TYPES[index]) {
    companion object {
        private val TYPES = listOf(
            "ABORT", "CONSTRAINT", "DATA_CLONE", "DATA", "ENCODING", "HIERARCHY_REQUEST", "IN_USE_ATTRIBUTE",
            "INVALID_CHARACTER", "INVALID_MODIFICATION", "INVALID_NODE_TYPE", "INVALID_STATE", "NAMESPACE",
            "NETWORK", "NO_MODIFICATION_ALLOWED", "NOT_ALLOWED", "NOT_FOUND", "NOT_READABLE", "NOT_SUPPORTED",
            "OPERATION", "OPT_OUT", "QUOTA_EXCEEDED", "READ_ONLY", "SECURITY", "SYNTAX", "TIMEOUT",
            "TRANSACTION_INACTIVE", "UNKNOWN", "VERSION", "WRONG_DOCUMENT"
        ).map { "androidx.credentials.TYPE_${it}_ERROR" }
    }
}
