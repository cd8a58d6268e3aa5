package app.drafts

/**
 * selectedIndex is not checked against the bounds of available.
 */
class SelectionState(
    val selectedIndex: Int,
    val available: List<*>,
)
