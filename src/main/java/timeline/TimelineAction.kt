package timeline

/**
 * A gesture that a timeline has started on one of its items; the screen answers with a short
 * vibration.
 */
enum class TimelineAction {
    EFFECT_DRAG,
}
