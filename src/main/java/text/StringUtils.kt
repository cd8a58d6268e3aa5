package text

/** The lines that the music browser's callbacks log. */
object StringUtils {
    /**
     * The line [prefix] followed by [value]; [tag] is where it is logged, [tagName] and
     * [messageName] name the two parts of the call.
     */
    @JvmStatic
    fun buildMessage(prefix: String, value: Any?, tag: String, tagName: String, messageName: String): String = prefix + value
}
