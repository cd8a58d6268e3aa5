package providers

/**
 * The source of the editor's fx (visual) effects, registered under a name ("fxEffectsProvider"):
 * the effect registry, which creates them.
 */
typealias EffectsProvider = effect.keys.EffectRegistry
