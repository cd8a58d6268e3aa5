package app.editor5

import editor.effects.InterestData

/**
 * The interests of the interaction stickers: the app keeps no catalogue of topics, so the text
 * typed so far (trimmed) is the one interest offered; blank text offers none.
 */
class TypedInterestLoader : InterestLoader {
    override suspend fun load(query: String): List<InterestData> =
        query.trim().takeIf { it.isNotEmpty() }?.let { listOf(InterestData(it)) } ?: emptyList()
}
