package timeline

/** Whether a timeline shows all its video ranges side by side (MULTI) or one range alone (SINGLE). */
enum class TimelineMode {
    SINGLE,
    MULTI,
}
