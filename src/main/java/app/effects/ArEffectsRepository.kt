package app.effects

/**
 * The AR effects (masks) store; held by [ArEffectsHolder].
 */
interface ArEffectsRepository {
    /** Masks named here are listed first. */
    fun setPrioritizedMasks(prioritizedMasks: Set<String>)
}
