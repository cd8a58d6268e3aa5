package output

/** An export's output that can't be made or written; reported as a result error. */
class OutputException(message: String? = null) : Exception(message)
