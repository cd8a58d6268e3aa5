package editor.effects

/** The interaction cards' name for their parameters. */
typealias InteractionEffectParams = EditorParcelable
