package app.videoeditor

/** Which brush value the draw sheet's seek bar edits. */
enum class DrawValueType { SIZE, OPACITY }
