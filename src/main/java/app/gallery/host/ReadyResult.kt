package app.gallery.host

/**
 * A picker's result that is ready at once: [value] is what was picked, applied without opening
 * another screen (as against [RequestUi]).
 */
data class ReadyResult(val value: Any?) : DefaultsHolder()
