/*
 * Reads and writes ZalvazaAudioVersions, requiring mp3 to be a non-null string while wav stays
 * optional. A null mp3 fails as soon as it is read, but a missing mp3 fails only after the whole
 * object has been consumed.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ZalvazaAudioVersionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaAudioVersions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mp3", "wav")

    private val mp3Adapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "mp3")

    private val wavAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "wav")

    override fun fromJson(reader: JsonReader): ZalvazaAudioVersions {
        var mp3: String? = null
        var wav: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for mp3 is rejected here with a JsonDataException
                    // naming the property and the reader path, so {"mp3": null} never reaches the
                    // constructor.
                    mp3 = mp3Adapter.fromJson(reader) ?: throw Util.unexpectedNull("mp3", "mp3",
                        reader)
                }

                1 -> wav = wavAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence can only be checked now, because keys may arrive in any order; for {"wav": "x"}
        // this throws a missing-property error.
        return ZalvazaAudioVersions(
            mp3 = mp3 ?: throw Util.missingProperty("mp3", "mp3", reader),
            wav = wav
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaAudioVersions?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mp3")
        mp3Adapter.toJson(writer, value.mp3)
        writer.name("wav")
        // wav may be null; the writer's own null setting decides whether that null is emitted.
        wavAdapter.toJson(writer, value.wav)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("ZalvazaAudioVersions").append(')')
        }
    }
}
