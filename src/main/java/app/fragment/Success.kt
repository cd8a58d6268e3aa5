/*
 * Wraps one found sticker as a results-list item that is equal to another exactly when their
 * stickers are equal.
 */
package app.fragment

import editor.effects.Sticker

data class Success(
    val sticker: Sticker,
) : SearchResult() {
}
