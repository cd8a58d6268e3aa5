package providers

/** The source of one kind of the editor's effects, registered under a name ("fxEffectsProvider"). */
interface EffectsProvider
