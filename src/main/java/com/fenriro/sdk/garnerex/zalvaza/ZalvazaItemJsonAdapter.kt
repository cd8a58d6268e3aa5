/*
 * Parses and writes ZalvazaItem, requiring id, type and attributes to be present and non-null. The
 * nested attributes object is handed to the ZalvazaAudioAttributes adapter obtained from Moshi, so
 * that adapter's rules apply inside it.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ZalvazaItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "attributes")

    /**
     * Shared by id and type, both non-null strings; the null checks are done by the callers in
     * fromJson, not by this adapter.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val attributesAdapter: JsonAdapter<ZalvazaAudioAttributes> =
        moshi.adapter(ZalvazaAudioAttributes::class.java, emptySet(), "attributes")

    override fun fromJson(reader: JsonReader): ZalvazaItem {
        var id: String? = null
        var type: String? = null
        var attributes: ZalvazaAudioAttributes? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required key throws at once on an explicit null, so a duplicate key
                // carrying null throws even after an earlier valid value.
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }

                1 -> {
                    type = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                }

                2 -> {
                    // An empty object {} passes this check and becomes attributes with every field
                    // null.
                    attributes = attributesAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull(
                        "attributes", "attributes", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught only after endObject; when several are absent, the first in id,
        // type, attributes order is the one reported.
        return ZalvazaItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            attributes = attributes ?: throw Util.missingProperty("attributes", "attributes",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("type")
        idAdapter.toJson(writer, value.type)
        writer.name("attributes")
        // Attributes are written as a nested object through the same adapter used for reading.
        attributesAdapter.toJson(writer, value.attributes)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ZalvazaItem").append(')')
        }
    }
}
