package uikit

/** The editor's touch debounce: 300 ms, the same as its click wrappers. */
object DefaultDebounceConfig : DebounceConfig {
    override val debounceMs: Long = 300L
}
