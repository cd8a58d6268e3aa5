package editor.effects

/** The editor's effect sources under the name the interaction screen asks Koin for. */
typealias EffectsProvider = providers.EffectsProvider
