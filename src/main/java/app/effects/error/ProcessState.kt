package app.effects.error

/**
 * The state of a background processing job.
 */
enum class ProcessState {
    IDLE,
    FINISHED,
}
