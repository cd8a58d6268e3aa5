/*
 * Converts ZalvazaPlaylistAttributes to and from a JSON object by matching its four keys by hand.
 * fromJson fills nullable locals as keys arrive in any order, skips unknown keys, and builds the
 * object only after the closing brace, so absent required keys are reported there. One String
 * adapter serves both name and image, and a separate nullable one serves description. toJson
 * writes all four keys in a fixed order.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ZalvazaPlaylistAttributesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistAttributes>() {

    /**
     * selectName returns the index of a key in this list, so the order must match the when
     * branches in fromJson: 0 name, 1 description, 2 image, 3 duration.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "image",
        "duration")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val descriptionAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    private val durationAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "duration")

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistAttributes {
        var name: String? = null
        var description: String? = null
        var image: String? = null
        var duration: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Any key not in options gives -1, and a key seen twice overwrites the earlier value,
            // so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null for name fails here through unexpectedNull, unlike an
                // absent key, which fails later at construction.
                0 -> name = nameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                // description is the only key that accepts JSON null, and a missing description
                // key also leaves it null.
                1 -> description = descriptionAdapter.fromJson(reader)
                // image reuses the String adapter made for name, with the same null rule.
                2 -> image = nameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("image", "image", reader)
                3 -> duration = durationAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("duration", "duration", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required local still null here means its key never appeared; for example an object
        // with only name and image fails on duration.
        return ZalvazaPlaylistAttributes(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            image = image ?: throw Util.missingProperty("image", "image", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaPlaylistAttributes?) {
        if (value == null) {
            // A null value is rejected rather than written as JSON null; callers wrap the adapter
            // in nullSafe() for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("description")
        descriptionAdapter.toJson(writer, value.description)
        writer.name("image")
        nameAdapter.toJson(writer, value.image)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder; the result is
     * GeneratedJsonAdapter(ZalvazaPlaylistAttributes).
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistAttributes").append(')')
    }
}
