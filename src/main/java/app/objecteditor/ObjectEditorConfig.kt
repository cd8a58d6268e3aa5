package app.objecteditor

/**
 * Limits of the object editors (text, stickers, blur) on the timeline: the first timeline row
 * they use, the least time a new object needs before the video ends, a new object's length,
 * and how many rows show at once.
 */
data class ObjectEditorConfig(
    val baseIndex: Int,
    val minTimeLineSafeValueMs: Long,
    val defaultClipLength: Long,
    val maxActiveEffects: Int,
)
