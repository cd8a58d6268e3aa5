package app.util.io

object StringUtils {
    /** The [parts] one after another ("/" and "01:23" give "/01:23"). */
    fun join(vararg parts: String): String = parts.joinToString("")
}
