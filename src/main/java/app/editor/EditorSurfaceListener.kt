package app.editor

/** The editor screen's preview surface: told when the surface changes and when the edit is discarded. */
interface EditorSurfaceListener {
    fun onSurfaceChanged(releaseSurface: Boolean)

    fun onDiscard()
}
