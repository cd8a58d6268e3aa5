/*
 * Reads and writes ZalvazaPlaylistsResponse, whose JSON object must carry a "data" list of
 * playlist items and a "links" object. fromJson accepts the names in any order and stores each
 * value in a nullable local. It builds the response only after endObject, so an error is thrown
 * rather than a partial object returned. toJson always writes data first, then links. Item and
 * link parsing is left to whatever adapters the supplied Moshi holds for those types.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ZalvazaPlaylistsResponse].
 */
class ZalvazaPlaylistsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistsResponse>() {

    /**
     * Index order matters: data is 0 and links is 1, matching the when branches in fromJson.
     */
    private val options = JsonReader.Options.of(
        "data",
        "links",
    )

    private val dataAdapter = moshi.adapter<List<ZalvazaPlaylistItem>>(
        Types.newParameterizedType(List::class.java, ZalvazaPlaylistItem::class.java),
        kotlin.collections.emptySet(),
        "data"
    )

    private val linksAdapter = moshi.adapter<ZalvazaLinks>(
        ZalvazaLinks::class.java,
        kotlin.collections.emptySet(),
        "links"
    )

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistsResponse {
        var data_: List<ZalvazaPlaylistItem>? = null
        var links: ZalvazaLinks? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data_ = dataAdapter.fromJson(reader)
                    data_
                        ?: throw Util.unexpectedNull(
                            "data_",
                            "data",
                            reader
                        )
                }

                1 -> {
                    links = linksAdapter.fromJson(reader)
                    // An explicit "links": null throws here, naming both the Kotlin and JSON
                    // property. A repeated key overwrites the earlier value.
                    links ?: throw Util.unexpectedNull("links", "links", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        // The arguments are checked left to right, so when both keys are absent the error names
        // data.
        return ZalvazaPlaylistsResponse(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            links = links ?: throw Util.missingProperty("links", "links", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ZalvazaPlaylistsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("links")
        linksAdapter.toJson(writer, value_.links)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistsResponse").append(')')
    }
}
