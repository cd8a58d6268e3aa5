/*
 * Maps the JSON key total_count to ZalvazaLinksMeta's count property and back; the value is
 * optional and unknown keys are ignored.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ZalvazaLinksMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaLinksMeta>() {
    /**
     * total_count is the only accepted key; a key literally named count gets -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_count")

    /**
     * The boxed Int type lets a JSON null, or an absent total_count, yield a null count.
     */
    private val countAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "count")

    override fun fromJson(reader: JsonReader): ZalvazaLinksMeta {
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> count = countAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaLinksMeta(
            count = count
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaLinksMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writing uses total_count, so a round trip keeps the same key that was read.
        writer.name("total_count")
        countAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("ZalvazaLinksMeta").append(')')
        }
    }
}
