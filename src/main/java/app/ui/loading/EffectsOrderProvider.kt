package app.ui.loading

/**
 * The order, by effect name, in which the camera lists its AR effects of one kind (colour filters
 * or masks); effects it doesn't name keep their own order after the named ones. The app ships no
 * preferred order, so [order] is empty unless one is given.
 */
class EffectsOrderProvider(val kind: Int, val order: List<String> = emptyList()) {

    fun provideOrder(): List<String> = order

    fun provide(): List<String> = order

    fun order(): List<String> = order
}
