package app.editor

/**
 * Work planned for an effects update: [changeCount] changes to build for the timeline at [timelineIndex].
 */
data class EffectsUpdatePlan(
    val changeCount: Int,
    val timelineIndex: Int,
)
