package app.effects.thumbnails

/** The effect thumbnails of a list: the items it was last given. */
class EffectThumbnailAdapter {
    var items: List<*> = emptyList<Any>()
        private set

    fun setItems(items: List<*>) {
        this.items = items
    }
}
