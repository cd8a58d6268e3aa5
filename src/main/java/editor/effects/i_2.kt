package editor.effects

/** The shortened name the transitions holder gives an effects list item. */
typealias i_2 = com.fenriro.sdk.core.effects.Effect2
