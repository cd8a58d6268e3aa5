/*
 * Converts StickerGifDTO to and from JSON with Moshi's streaming reader and writer. fromJson walks
 * the object once and stores each recognised key in a nullable local. It builds the DTO only after
 * the object closes, so all three keys are required. The nested images object goes to the adapter
 * Moshi supplies for Images, and id and title share one String adapter. toJson writes the same
 * three keys in a fixed order.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@SuppressWarnings("all")
internal class StickerGifDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<StickerGifDTO>() {
    /**
     * The position of each name is what selectName returns, so this order must match the when
     * branches: id is 0, images is 1, title is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "images", "title")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val imagesAdapter: JsonAdapter<StickerGifDTO.Images> =
        moshi.adapter(StickerGifDTO.Images::class.java, emptySet(), "images")

    override fun fromJson(reader: JsonReader): StickerGifDTO {
        var id: String? = null
        var images: StickerGifDTO.Images? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three keys throws at once via
                // Util.unexpectedNull, because every DTO property is non-null.
                0 -> id = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader))
                1 -> images = (imagesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("images", "images", reader))
                2 -> title = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader))
                -1 -> {
                    // selectName gives -1 for a key not in options, and both its name and value
                    // are skipped, so extra keys do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty here. If a
        // key appears twice, the later value wins.
        return StickerGifDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            images = images ?: throw Util.missingProperty("images", "images", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: StickerGifDTO?) {
        // A null value is rejected rather than written as JSON null; callers wanting that must
        // wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter")
            append('(')
            append("StickerGifDTO")
            append(')')
        }
    }
}
