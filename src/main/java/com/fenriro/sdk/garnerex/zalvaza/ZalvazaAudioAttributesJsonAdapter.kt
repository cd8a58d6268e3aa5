/*
 * Converts ZalvazaAudioAttributes to and from a JSON object without reflection. Value adapters
 * come from the given Moshi once, at construction, and are reused on each call. fromJson matches
 * keys against a fixed name table, stores values in locals and builds the object after the closing
 * brace. toJson writes all seven keys in a fixed order.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ZalvazaAudioAttributesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaAudioAttributes>() {
    /**
     * Key order here fixes the indices that selectName returns and that fromJson's branches
     * expect; reordering one without the other routes values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description", "duration",
        "instrumental", "song_id", "versions", "image", "name")

    /**
     * One String adapter serves description, song_id, image and name, since all four are plain
     * nullable strings.
     */
    private val descriptionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "description")

    /**
     * The boxed Double type lets a JSON null come back as null instead of failing as a primitive.
     */
    private val durationAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "duration")

    private val instrumentalAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "instrumental")

    private val versionsAdapter: JsonAdapter<ZalvazaAudioVersions> =
        moshi.adapter(ZalvazaAudioVersions::class.java, emptySet(), "versions")

    override fun fromJson(reader: JsonReader): ZalvazaAudioAttributes {
        var description: String? = null
        var duration: Double? = null
        var instrumental: Boolean? = null
        var songId: String? = null
        var versions: ZalvazaAudioVersions? = null
        var image: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unlisted key; a repeated
            // key overwrites the earlier value, and an absent one leaves null.
            when (reader.selectName(options)) {
                0 -> description = descriptionAdapter.fromJson(reader)
                1 -> duration = durationAdapter.fromJson(reader)
                2 -> instrumental = instrumentalAdapter.fromJson(reader)
                3 -> songId = descriptionAdapter.fromJson(reader)
                4 -> versions = versionsAdapter.fromJson(reader)
                5 -> image = descriptionAdapter.fromJson(reader)
                6 -> name = descriptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the key and skipValue drops the whole value, nested objects
                    // included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaAudioAttributes(
            description = description,
            duration = duration,
            instrumental = instrumental,
            songId = songId,
            versions = versions,
            image = image,
            name = name
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaAudioAttributes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        descriptionAdapter.toJson(writer, value.description)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("instrumental")
        instrumentalAdapter.toJson(writer, value.instrumental)
        writer.name("song_id")
        descriptionAdapter.toJson(writer, value.songId)
        writer.name("versions")
        versionsAdapter.toJson(writer, value.versions)
        writer.name("image")
        descriptionAdapter.toJson(writer, value.image)
        writer.name("name")
        descriptionAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("ZalvazaAudioAttributes").append(')')
        }
    }
}
