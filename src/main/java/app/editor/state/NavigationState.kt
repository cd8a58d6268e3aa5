package app.editor.state

/**
 * Whether the history can step back and forward from its current index.
 */
data class NavigationState(val canGoBack: Boolean, val canGoForward: Boolean)
