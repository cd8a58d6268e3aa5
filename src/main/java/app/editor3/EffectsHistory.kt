package app.editor3

import effect.timeline.TimedEffect

/**
 * The effects added to and removed from the session while an effect panel is open (the overlay
 * starts one when the panel opens and drops it when the panel closes): discarding the panel walks
 * [undoStack], newest first, removing what was added (action 10) and restoring what was removed
 * (action 11) from [removedEffects].
 */
class EffectsHistory {

    class Entry(val action: Int, val effect: TimedEffect)

    private val entries = ArrayList<Entry>()

    val removedEffects = ArrayList<TimedEffect>()

    fun undoStack(): List<Entry> = entries.asReversed().toList()

    fun recordAdded(effect: TimedEffect) {
        entries.add(Entry(ADDED, effect))
    }

    fun recordRemoved(effect: TimedEffect) {
        entries.add(Entry(REMOVED, effect))
        removedEffects.add(effect)
    }

    companion object {
        const val ADDED = 10
        const val REMOVED = 11
    }
}
