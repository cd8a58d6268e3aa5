/*
 * Converts between JSON objects and ZalvazaTagsResponse, which holds a required data array of
 * ZalvazaTagsData and a required links object. Each part is delegated to an adapter obtained from
 * the same Moshi, so every array element goes through the ZalvazaTagsData adapter. Reading matches
 * names by index against a fixed options table, skips unknown names, and rejects both explicit
 * nulls and missing fields. Writing emits data then links and refuses a null value.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

/**
 * [JsonAdapter] for [ZalvazaTagsResponse].
 *
 * This class reads JSON objects and converts it to [ZalvazaTagsResponse]. Field names are mapped
 * accordingly.
 */
class ZalvazaTagsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ZalvazaTagsResponse>() {

    /**
     * Index 0 means data and index 1 means links in fromJson, so this order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "links")
    /**
     * The List type is parameterised with the element class so that each element is read by the
     * ZalvazaTagsData adapter.
     */
    private val dataAdapter: JsonAdapter<List<ZalvazaTagsData>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ZalvazaTagsData::class.java),
            emptySet(),
            "data"
        )

    /**
     * The nested links object is parsed entirely by this adapter.
     */
    private val linksAdapter: JsonAdapter<ZalvazaLinks> =
        moshi.adapter(ZalvazaLinks::class.java, emptySet(), "links")

    override fun fromJson(reader: JsonReader): ZalvazaTagsResponse {
        reader.beginObject()
        var data: List<ZalvazaTagsData>? = null
        var links: ZalvazaLinks? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and gives an empty list; only a JSON null throws
                // here.
                0 -> data = dataAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> links = linksAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull("links", "links", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown fields of any shape are consumed whole, so extra server fields do
                    // not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional, data first then links, matching the constructor; e.g.
        // {"links":{}} without data fails with a missing data error.
        return ZalvazaTagsResponse(
            data ?: throw Util.missingProperty("data_", "data", reader),
            links ?: throw Util.missingProperty("links", "links", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaTagsResponse?) {
        // Callers needing null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("links")
        linksAdapter.toJson(writer, value.links)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is the exact length of "GeneratedJsonAdapter(ZalvazaTagsResponse)": 20 + 1 + 23 +
        // 1.
        val builder = StringBuilder(45)
        builder.append("GeneratedJsonAdapter").append('(').append("ZalvazaTagsResponse").append(
            ')'
        )
        return builder.toString()
    }
}
