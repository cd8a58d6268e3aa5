/*
 * Reads and writes the single url field of StickerGifDTO.GifData. Unlike the sticker adapter, the
 * url is nullable, so nothing here throws for absent or null data. An object with no url key, or
 * with "url": null, becomes GifData(url = null), and unknown keys are skipped.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@SuppressWarnings("all")
internal class StickerGifDTO_GifDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<StickerGifDTO.GifData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): StickerGifDTO.GifData {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check: the nullable adapter result is stored as is, so null and a
                // missing key end the same way.
                0 -> url = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys inside the GifData object are consumed whole, name and value,
                    // so the reader stays positioned for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.GifData(url = url)
    }

    /**
     * Always emits the url key, passing a null url straight to the String adapter.
     */
    override fun toJson(writer: JsonWriter, value: StickerGifDTO.GifData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter")
            append('(')
            append("StickerGifDTO.GifData")
            append(')')
        }
    }
}
