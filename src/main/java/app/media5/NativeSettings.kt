package app.media5

/**
 * The flag sources registered with the measurement flags, read before each flag value. None is
 * registered here, so every flag gives its default.
 */
object NativeSettings {
    @JvmField
    val flags: List<Any?> = emptyList()

    @JvmField
    val registered: List<Any?> = flags
}
