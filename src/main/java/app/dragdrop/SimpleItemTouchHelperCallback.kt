package app.dragdrop

/** Drag to reorder for a horizontal list, as the clips' drag-drop sheet names it. */
typealias SimpleItemTouchHelperCallback = app.widget.ItemMoveCallback
