package app.hardware

/** An effect that can make an independent copy of itself, for the timeline's undo and redo. */
interface EffectCopyable {
    fun copyEffect(): Any
}
