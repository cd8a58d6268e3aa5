/*
 * Converts between JSON objects and ZalvazaTagsData, which has three required fields: id and type
 * as strings and attributes as a nested object handled by its own Moshi adapter. Reading matches
 * each name against a fixed options table by index and skips unknown names. An explicit null is
 * rejected at once, and a missing field is rejected after the object closes. Writing emits the
 * three names in a fixed order and refuses a null value.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * [JsonAdapter] for [ZalvazaTagsData].
 *
 * This class reads JSON objects and converts it to [ZalvazaTagsData]. Field names are mapped
 * accordingly.
 */
class ZalvazaTagsDataJsonAdapter(moshi: Moshi) : JsonAdapter<ZalvazaTagsData>() {

    /**
     * The order here gives the indices 0, 1 and 2 that fromJson switches on, so both must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "attributes")

    /**
     * One String adapter serves both id and type; the field name only feeds Moshi's error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val attributesAdapter: JsonAdapter<ZalvazaTagsAttributes> =
        moshi.adapter(ZalvazaTagsAttributes::class.java, emptySet(), "attributes")

    override fun fromJson(reader: JsonReader): ZalvazaTagsData {
        reader.beginObject()
        var id: String? = null
        var type: String? = null
        var attributes: ZalvazaTagsAttributes? = null
        // A repeated name simply overwrites the earlier value, so {"id":"a","id":"b"} yields id
        // "b".
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> attributes = attributesAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull("attributes", "attributes", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, keeping the reader
                    // aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is read, e.g. {"id":"a","type":"t"}
        // fails with a missing attributes error.
        return ZalvazaTagsData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            attributes = attributes ?: throw Util.missingProperty("attributes", "attributes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaTagsData?) {
        // Callers needing null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("attributes")
        attributesAdapter.toJson(writer, value.attributes)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the exact length of "GeneratedJsonAdapter(ZalvazaTagsData)": 20 + 1 + 19 + 1.
        val builder = StringBuilder(41)
        builder.append("GeneratedJsonAdapter").append('(').append("ZalvazaTagsData").append(')')
        return builder.toString()
    }
}
