/*
 * Converts StickerGifDTO.Images to and from JSON. The JSON key fixed_height_small maps to the
 * preview property and original maps to original. One GifData adapter handles both, and since both
 * properties are nullable, a missing or null variant yields null instead of an error. toJson
 * writes the JSON key names, not the Kotlin ones, so its output reads back through fromJson
 * unchanged.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@SuppressWarnings("all")
internal class StickerGifDTO_ImagesJsonAdapter(moshi: Moshi) :
    JsonAdapter<StickerGifDTO.Images>() {
    /**
     * Index 0 is fixed_height_small, which fromJson stores in preview; index 1 is original.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("fixed_height_small", "original")

    /**
     * A single GifData adapter is reused for both the preview and the original values.
     */
    private val gifDataAdapter: JsonAdapter<StickerGifDTO.GifData?> =
        moshi.adapter(StickerGifDTO.GifData::class.java, emptySet(), "preview")

    override fun fromJson(reader: JsonReader): StickerGifDTO.Images {
        var preview: StickerGifDTO.GifData? = null
        var original: StickerGifDTO.GifData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Neither branch checks for null, so a sticker whose response lacks a preview
                // still parses, with preview left null.
                0 -> preview = gifDataAdapter.fromJson(reader)
                1 -> original = gifDataAdapter.fromJson(reader)
                -1 -> {
                    // Other keys in the images object are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.Images(preview = preview, original = original)
    }

    override fun toJson(writer: JsonWriter, value: StickerGifDTO.Images?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The JSON key is written, not the Kotlin name preview, to match what fromJson expects.
        writer.name("fixed_height_small")
        gifDataAdapter.toJson(writer, value.preview)
        writer.name("original")
        gifDataAdapter.toJson(writer, value.original)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter")
            append('(')
            append("StickerGifDTO.Images")
            append(')')
        }
    }
}
