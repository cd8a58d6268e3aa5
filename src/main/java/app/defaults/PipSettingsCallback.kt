package app.defaults

/** Told which entry of the PiP settings list was clicked (the entry the row's view is tagged with). */
typealias PipSettingsCallback = (Any) -> Unit
