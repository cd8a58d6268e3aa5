package timelineview

/** An edit gesture on a timeline's video strip. */
enum class ActionType {
    SCALE,
}
