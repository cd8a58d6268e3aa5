/*
 * Sealed items for the sticker results list. Success holds a found sticker and is compared by it,
 * while any two EmptyState values count as equal.
 */
package app.fragment

sealed class SearchResult {

    override fun equals(other: Any?): Boolean {
        return when (this) {
            is Success -> other != null
                    && other is Success
                    && sticker == other.sticker

            is EmptyState -> other != null
                    && other is EmptyState
        }
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
