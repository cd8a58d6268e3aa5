/*
 * Converts between JSON and ZalvazaPlaylistSongsData, whose only property is a required list
 * stored under "data". fromJson walks the object's names and hands the "data" value to a list
 * adapter. It skips every other name and builds the data class only after the closing brace.
 * toJson writes that one property back through the same adapter, which is created once per
 * instance and reused.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ZalvazaPlaylistSongsData].
 */
class ZalvazaPlaylistSongsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistSongsData>() {

    /**
     * Position in this table is the number selectName returns, so "data" maps to branch 0 and any
     * unlisted name to -1.
     */
    private val options = JsonReader.Options.of(
        "data",
    )

    /**
     * The parameterized List type makes Moshi decode each element with its adapter for
     * ZalvazaSongRelationshipDataObject.
     */
    private val dataAdapter = moshi.adapter<List<ZalvazaSongRelationshipDataObject>>(
        Types.newParameterizedType(
            List::class.java,
            ZalvazaSongRelationshipDataObject::class.java
        ),
        kotlin.collections.emptySet(),
        "data"
    )

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistSongsData {
        var data_: List<ZalvazaSongRelationshipDataObject>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data_ = dataAdapter.fromJson(reader)
                    // This only rejects an explicit "data": null, right away. A key that never
                    // appears passes the loop and fails later with missingProperty.
                    data_
                        ?: throw Util.unexpectedNull(
                            "data_",
                            "data",
                            reader
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return ZalvazaPlaylistSongsData(
            data = data_
                ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ZalvazaPlaylistSongsData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistSongsData").append(')')
    }
}
