package pickers

/** A selection among [items]. */
class ListSelection(val items: List<*>)
