package app.gallery.host

/**
 * The screen a fragment of the flow is hosted in, as the trimmer holds it (its EditorView); the
 * holder casts it to the flow's activity to call it.
 */
interface BaseView
