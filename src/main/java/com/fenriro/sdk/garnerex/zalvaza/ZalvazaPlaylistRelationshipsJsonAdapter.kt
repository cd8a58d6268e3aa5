/*
 * Maps ZalvazaPlaylistRelationships to and from a JSON object whose snake_case key
 * playlist_categories feeds the camelCase property playlistCategories, alongside songs. fromJson
 * passes each value to the matching nested adapter, skips unknown keys, and requires both keys
 * once the object closes. toJson writes the same two keys in the same order.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ZalvazaPlaylistRelationshipsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistRelationships>() {

    /**
     * Uses the JSON spelling; a camelCase playlistCategories key would fall to the -1 branch and
     * be skipped, leaving the property missing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playlist_categories", "songs")

    private val playlistCategoriesAdapter: JsonAdapter<ZalvazaPlaylistCategories> =
        moshi.adapter(ZalvazaPlaylistCategories::class.java, emptySet(),
        "playlistCategories")

    /**
     * The songs value is parsed as an object by the ZalvazaPlaylistSongsData adapter, not as a
     * bare array.
     */
    private val songsAdapter: JsonAdapter<ZalvazaPlaylistSongsData> =
        moshi.adapter(ZalvazaPlaylistSongsData::class.java, emptySet(), "songs")

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistRelationships {
        var playlistCategories: ZalvazaPlaylistCategories? = null
        var songs: ZalvazaPlaylistSongsData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The error names both the Kotlin property and the JSON key, so a null under
                // playlist_categories is reported under both names.
                0 -> playlistCategories = playlistCategoriesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("playlistCategories", "playlist_categories", reader)
                1 -> songs = songsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("songs", "songs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing playlist_categories or songs key throws missingProperty, with
        // playlist_categories checked first.
        return ZalvazaPlaylistRelationships(
            playlistCategories = playlistCategories ?: throw
                    Util.missingProperty("playlistCategories", "playlist_categories", reader),
            songs = songs ?: throw Util.missingProperty("songs", "songs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaPlaylistRelationships?) {
        // Null input is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Written with the JSON spelling, so fromJson can read back what toJson produces.
        writer.name("playlist_categories")
        playlistCategoriesAdapter.toJson(writer, value.playlistCategories)
        writer.name("songs")
        songsAdapter.toJson(writer, value.songs)
        writer.endObject()
    }

    /**
     * The number presizes the builder for GeneratedJsonAdapter(ZalvazaPlaylistRelationships).
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistRelationships").append(')')
    }
}
