package editor.overlay

/** Told that the user started typing into a quiz answer. */
typealias ValueCallback = () -> Unit

/** Told of a quiz answer list's change (an answer selected, the list committed). */
typealias NoArgCallback = () -> Unit
