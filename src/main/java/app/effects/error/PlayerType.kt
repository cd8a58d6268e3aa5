package app.effects.error

/** Which engine plays the editor's preview. */
enum class PlayerType {
    EXO,
}
