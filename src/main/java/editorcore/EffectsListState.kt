package editorcore

/**
 * The effects list of the editor's open effects tab: its items, and whether they are loaded (an
 * emptied list waiting for its tab's items is not).
 */
data class EffectsListState(val effects: List<Any>, val isLoaded: Boolean)
