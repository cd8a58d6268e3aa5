package messages

/**
 * A message of three parts, handed on to the SDK's log.
 */
data class Message(val first: String?, val second: String?, val third: String?)
