/*
 * Reads and writes the sticker search reply for Moshi: a JSON object with a data list of
 * StickerGifDTO and an optional pagination object. fromJson matches each name against options by
 * index and hands its value to the list or pagination adapter. Any other name is skipped along
 * with its value.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StickerResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<StickerResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "pagination")
    private val dataAdapter = moshi.adapter<List<StickerGifDTO>>(
            Types.newParameterizedType(List::class.java, StickerGifDTO::class.java),
            emptySet(), "data"
    )
    private val paginationAdapter: JsonAdapter<StickerPaginationDTO?> = moshi.adapter(
            StickerPaginationDTO::class.java, emptySet(),
            "pagination")

    override fun fromJson(reader: JsonReader): StickerResponse {
        var data_: List<StickerGifDTO>? = null
        var pagination: StickerPaginationDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name seen twice keeps its last value. For example, {"data":[],"extra":1} gives an
            // empty list and null pagination.
            when (reader.selectName(options)) {
                0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                        reader)
                1 -> pagination = paginationAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // data must be present and non-null or the read throws, while pagination may be absent or
        // null.
        return StickerResponse(
                data = data_ ?: throw Util.missingProperty("data_", "data", reader),
                pagination = pagination
        )
    }

    override fun toJson(writer: JsonWriter, value: StickerResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are always written, pagination even when it is null.
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("pagination")
        paginationAdapter.toJson(writer, value.pagination)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(StickerResponse)"
}
