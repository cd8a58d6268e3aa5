package app.fenriro.mubert

/**
 * Status of a Mubert track task, by the task_status_code the API sends.
 */
enum class TrackStatus(val code: Int) {
    IN_PROGRESS(1),
    DONE(2),
}
