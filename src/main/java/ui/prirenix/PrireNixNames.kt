package ui.prirenix

// The names the AI clipping screen's files call on the classes they use, pointed at the members
// that hold them.

/** Runs [action] once the items last handed to the list are shown. */
internal fun MediaListAdapter.postScrollAction(action: Runnable) = submitList(currentList, action)
