package app.effects.media

/**
 * Which alert the editor shows before it opens the picker again.
 */
enum class AlertType {
    IMPORT_FAILED,
}
