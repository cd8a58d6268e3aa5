package transition

/**
 * The editor's source of transitions (EditorEffectsHolder makes one): the effect registry's transitions, whose
 * providers `EffectRegistry.createTransitionProviders(context)` builds; `app.util3.toTransitionEffect(context)` turns
 * it into the editor's transition list.
 */
class TransitionEffectProvider
