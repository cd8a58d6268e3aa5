package uikit

/** How long after a handled touch further touches are held back. */
interface DebounceConfig {
    val debounceMs: Long
}
