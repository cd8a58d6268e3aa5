package app.editor5

import editor.effects.InterestData

/** Finds the interests (topics of the interaction stickers) that match a search text. */
interface InterestLoader {

    /** The interests matching [query]. */
    suspend fun load(query: String): List<InterestData>
}
