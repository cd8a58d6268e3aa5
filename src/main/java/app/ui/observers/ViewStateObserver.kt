package app.ui.observers

/** The template editor's observers (kind 10: its thumbnails' meta) are ActionObserver's kinds. */
typealias ViewStateObserver = ActionObserver
