/*
 * Converts ZalvazaSongAttributes to and from a JSON object in which every property is optional.
 * fromJson starts all nine locals at null and fills each one whose name appears. It skips names it
 * does not know and passes the locals straight to the constructor, so it never reports a missing
 * or null property. Four delegate adapters serve the nine properties: one each for Int, String,
 * Boolean and Any, with the String and Any ones shared by several fields. toJson writes all nine
 * names in declaration order, with playlistIds under playlist_ids.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [ZalvazaSongAttributes].
 */
class ZalvazaSongAttributesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaSongAttributes>() {

    private val options = JsonReader.Options.of(
        "bpm",
        "description",
        "energy",
        "explicit",
        "key",
        "lyrics",
        "playlist_ids",
        "tags",
        "title",
    )

    /**
     * The boxed Integer type lets the adapter return null for a JSON null. A non-integral number
     * such as 120.5 makes it throw instead of rounding.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        kotlin.collections.emptySet(),
        "bpm"
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        kotlin.collections.emptySet(),
        "description"
    )

    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        kotlin.collections.emptySet(),
        "explicit"
    )

    /**
     * Moshi's Any adapter returns whatever the JSON holds: maps for objects, lists for arrays,
     * Double for numbers, strings, booleans or null. It is reused for key, playlist_ids and tags.
     */
    private val nullableAnyAdapter = moshi.adapter<Any?>(
        Any::class.java,
        kotlin.collections.emptySet(),
        "key"
    )

    override fun fromJson(reader: JsonReader): ZalvazaSongAttributes {
        var bpm: Int? = null
        var description: String? = null
        var energy: String? = null
        var explicit: Boolean? = null
        var key: Any? = null
        var lyrics: String? = null
        var playlistIds: Any? = null
        var tags: Any? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Branch numbers follow the order of the options table, so adding a property means
                // extending both together. A repeated name overwrites the earlier value.
                0 -> bpm = nullableIntAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> energy = nullableStringAdapter.fromJson(reader)
                3 -> explicit = nullableBooleanAdapter.fromJson(reader)
                4 -> key = nullableAnyAdapter.fromJson(reader)
                5 -> lyrics = nullableStringAdapter.fromJson(reader)
                6 -> playlistIds = nullableAnyAdapter.fromJson(reader)
                7 -> tags = nullableAnyAdapter.fromJson(reader)
                8 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        // Absent names and explicit nulls both end up as null here, so the result cannot tell them
        // apart.
        return ZalvazaSongAttributes(
            bpm = bpm,
            description = description,
            energy = energy,
            explicit = explicit,
            key = key,
            lyrics = lyrics,
            playlistIds = playlistIds,
            tags = tags,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value_: ZalvazaSongAttributes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still handed to their adapters and written as JSON null. Whether the
        // name then appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("bpm")
        nullableIntAdapter.toJson(writer, value_.bpm)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("energy")
        nullableStringAdapter.toJson(writer, value_.energy)
        writer.name("explicit")
        nullableBooleanAdapter.toJson(writer, value_.explicit)
        writer.name("key")
        nullableAnyAdapter.toJson(writer, value_.key)
        writer.name("lyrics")
        nullableStringAdapter.toJson(writer, value_.lyrics)
        writer.name("playlist_ids")
        nullableAnyAdapter.toJson(writer, value_.playlistIds)
        writer.name("tags")
        nullableAnyAdapter.toJson(writer, value_.tags)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ZalvazaSongAttributes").append(')')
    }
}
