package app.timeline2

/** A drag that a timeline has started on its video strip. */
enum class TimelineActionType {
    VIDEO_DRAG,
}
