/*
 * Converts StickerPaginationDTO to and from JSON. All three fields are plain ints and required.
 * fromJson collects them into nullable locals while walking the object. It throws if any key is
 * null or never appears, naming both the Kotlin property and the JSON key. toJson writes the JSON
 * names offset, total_count and count, so the renamed properties round-trip through fromJson.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@SuppressWarnings("all")
internal class StickerPaginationDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<StickerPaginationDTO>() {
    /**
     * Indices follow this order: offset is 0, total_count is 1, count is 2. The when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("offset", "total_count", "count")

    /**
     * Int::class.javaPrimitiveType is the primitive int class, and it is never null for Int. One
     * adapter serves all three fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "offset")

    override fun fromJson(reader: JsonReader): StickerPaginationDTO {
        var offset: Int? = null
        var totalCount: Int? = null
        var returnedCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> offset = (intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("offset", "offset", reader))
                // Errors carry both names. For example, "total_count": null reports property
                // totalCount with JSON name total_count.
                1 -> totalCount = (intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalCount", "total_count", reader))
                2 -> returnedCount = (intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("returnedCount", "count", reader))
                -1 -> {
                    // Unknown pagination keys are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the three keys that never appeared throws here. An object with only offset and
        // total_count fails on count, reported as returnedCount.
        return StickerPaginationDTO(
            offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
            totalCount = totalCount
                ?: throw Util.missingProperty("totalCount", "total_count", reader),
            returnedCount = returnedCount
                ?: throw Util.missingProperty("returnedCount", "count", reader)
        )
    }

    /**
     * Writes offset, total_count and count in that order; a null value is rejected.
     */
    override fun toJson(writer: JsonWriter, value: StickerPaginationDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offset")
        intAdapter.toJson(writer, value.offset)
        writer.name("total_count")
        intAdapter.toJson(writer, value.totalCount)
        writer.name("count")
        intAdapter.toJson(writer, value.returnedCount)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter")
            append('(')
            append("StickerPaginationDTO")
            append(')')
        }
    }
}
