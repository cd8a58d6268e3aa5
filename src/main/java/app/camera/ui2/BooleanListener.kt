package app.camera.ui2

/** Told when a switch of the camera screen turns on or off. */
fun interface BooleanListener {
    fun onToggle(value: Boolean)
}
