package app.util

/** File name helpers. */
object FileNameUtils {

    /** [name] followed by [suffix], such as an extension with its dot. */
    @JvmStatic
    fun append(name: String, suffix: String): String = name + suffix
}
