package app.editor.state

/**
 * Data class, so records compare equal when all five fields match.
 */
data class HistoryRecord(
    val effects: List<String>,
    val actions: Set<Any>,
    val types: Set<Int>,
    val retouchEffects: Set<String>,
    val textEffectData: Set<String>
)
