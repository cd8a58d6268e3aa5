package app.effectstate

/** The blur editor's actions provider, one per resolution; the editor calls none of its members. */
class EffectStateHolder
