/*
 * Maps ZalvazaResponse to and from a JSON object with three required properties: a "data" list of
 * song items, an "included" list of ZalvazaItem values and a "links" object. fromJson reads names
 * in any order into locals and passes each value to a Moshi-built adapter. It skips unknown names
 * and checks that all three arrived only after the closing brace. toJson writes them back in the
 * fixed order data, included, links.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ZalvazaResponse].
 */
class ZalvazaResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaResponse>() {

    /**
     * selectName returns the position in this table, so data is 0, included is 1 and links is 2,
     * and the when branches below must follow the same order.
     */
    private val options = JsonReader.Options.of(
        "data",
        "included",
        "links",
    )

    private val dataAdapter = moshi.adapter<List<ZalvazaSongItem>>(
        Types.newParameterizedType(List::class.java, ZalvazaSongItem::class.java),
        kotlin.collections.emptySet(),
        "data"
    )

    private val includedAdapter = moshi.adapter<List<ZalvazaItem>>(
        Types.newParameterizedType(List::class.java, ZalvazaItem::class.java),
        emptySet(),
        "included"
    )

    private val linksAdapter = moshi.adapter<ZalvazaLinks>(
        ZalvazaLinks::class.java,
        kotlin.collections.emptySet(),
        "links"
    )

    override fun fromJson(reader: JsonReader): ZalvazaResponse {
        var data_: List<ZalvazaSongItem>? = null
        var included: List<ZalvazaItem>? = null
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
                    included = includedAdapter.fromJson(reader)
                    // A present but null value, as in "included": null, fails here. An empty array
                    // is accepted and becomes an empty list.
                    included ?: throw Util.unexpectedNull(
                        "included",
                        "included",
                        reader
                    )
                }

                2 -> {
                    links = linksAdapter.fromJson(reader)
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
        // Missing keys are reported in argument order. An object holding only links therefore
        // fails on data before included is checked.
        return ZalvazaResponse(
            data = data_ ?: throw Util.missingProperty(
                "data_",
                "data",
                reader
            ),
            included = included ?: throw Util.missingProperty(
                "included",
                "included",
                reader
            ),
            links = links ?: throw Util.missingProperty("links", "links", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ZalvazaResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("included")
        includedAdapter.toJson(writer, value_.included)
        writer.name("links")
        linksAdapter.toJson(writer, value_.links)
        writer.endObject()
    }

    /**
     * 41 is only an initial capacity for the 37-character result
     * "GeneratedJsonAdapter(ZalvazaResponse)"; the builder grows if a longer name is ever used.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ZalvazaResponse").append(')')
    }
}
