package editor.overlay

/** What an answer list tells its card: that an item was picked or the list changed. */
typealias NoArgCallback = () -> Unit

/** What an answer list tells its card when an answer's input starts. */
typealias ValueCallback = () -> Unit
