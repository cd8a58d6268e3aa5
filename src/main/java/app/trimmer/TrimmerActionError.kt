package app.trimmer

/** A trimmer action that was refused: a split too close to a clip's edge, or deleting the last clip. */
enum class TrimmerActionError {
    SPLIT,
    DELETE,
}
