/*
 * Maps ZalvazaSongRelationships to a JSON object keyed artists and audio_files, tying the
 * snake_case key audio_files to the Kotlin property audioFiles. One ZalvazaSongRelationshipData
 * adapter handles both values, for reading and for writing. fromJson accepts the keys in any order
 * and ignores other keys. Both keys must be present and non-null before the result is constructed.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ZalvazaSongRelationshipsJsonAdapter(moshi: Moshi) : JsonAdapter<ZalvazaSongRelationships>() {
    /**
     * Index 0 is artists and index 1 is audio_files. A key spelled audioFiles in the input is not
     * in this list, so it is skipped as unknown, and the later audio_files check then fails.
     */
    val options: JsonReader.Options = JsonReader.Options.of("artists", "audio_files")
    /**
     * A single adapter serves both keys because they share the ZalvazaSongRelationshipData
     * type.
     */
    val zalvazaSongRelationshipDataAdapter: JsonAdapter<ZalvazaSongRelationshipData> = moshi.adapter(ZalvazaSongRelationshipData::class.java, emptySet(), "artists")

    override fun toString(): String = buildString(capacity = 50) {
        append("GeneratedJsonAdapter(")
        append("ZalvazaSongRelationships")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ZalvazaSongRelationships? {
        var artists: ZalvazaSongRelationshipData? = null
        var audioFiles: ZalvazaSongRelationshipData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artists = zalvazaSongRelationshipDataAdapter.fromJson(reader) ?: throw unexpectedNull("artists", "artists", reader)
                // Error messages name both the property audioFiles and the JSON key audio_files,
                // so a failure can be traced from either side.
                1 -> audioFiles = zalvazaSongRelationshipDataAdapter.fromJson(reader) ?: throw unexpectedNull("audioFiles", "audio_files", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaSongRelationships(
            artists = artists ?: throw missingProperty("artists", "artists", reader),
            audioFiles = audioFiles ?: throw missingProperty("audioFiles", "audio_files", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaSongRelationships?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artists")
        zalvazaSongRelationshipDataAdapter.toJson(writer, value.artists)
        // This key must match the one in options, or the output cannot be read back.
        writer.name("audio_files")
        zalvazaSongRelationshipDataAdapter.toJson(writer, value.audioFiles)
        writer.endObject()
    }
}
