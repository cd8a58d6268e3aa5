/*
 * Moshi adapter that maps RemoteEffect to and from a JSON object keyed "URL", "Preview", "ETag"
 * and "type". fromJson walks the object's keys once, matching each key to an index in options and
 * storing its value in a local. After the object closes, it checks that the three required keys
 * were seen before it builds the result. toJson always writes all four keys, in the same order as
 * options.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteEffectJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEffect>() {
    /**
     * The when branches in fromJson depend on these indexes, so reordering the keys here means
     * renumbering those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("URL", "Preview", "ETag", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(), "url"
    )

    /**
     * This is the same String type as stringAdapter, but it is held as nullable so that a null
     * "type" is kept rather than rejected.
     */
    private val arTypeAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(), "arType"
    )

    override fun fromJson(reader: JsonReader): RemoteEffect {
        var url: String? = null
        var preview: String? = null
        var eTag: String? = null
        var arType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key it does not know. If
            // a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for a required key fails at once, and the error names both
                    // the Kotlin property and the JSON key.
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "url",
                        "URL",
                        reader
                    )
                }

                1 -> {
                    preview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "preview",
                        "Preview",
                        reader
                    )
                }

                2 -> {
                    eTag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eTag",
                        "ETag",
                        reader
                    )
                }

                3 -> {
                    // Both a null value and a missing "type" key leave arType as null.
                    arType = arTypeAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here, not inside the loop. For example,
        // {"URL":"a","Preview":"b"} passes the first two checks and then throws missingProperty
        // for eTag.
        if (url == null) throw Util.missingProperty("url", "URL", reader)
        if (preview == null) throw Util.missingProperty("preview", "Preview", reader)
        if (eTag == null) throw Util.missingProperty("eTag", "ETag", reader)
        return RemoteEffect(
            url = url,
            preview = preview,
            eTag = eTag,
            arType = arType,
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteEffect?) {
        // A null value is rejected, so callers must wrap the adapter with nullSafe() to write a
        // nullable RemoteEffect.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("URL")
        stringAdapter.toJson(writer, value.url)
        writer.name("Preview")
        stringAdapter.toJson(writer, value.preview)
        writer.name("ETag")
        stringAdapter.toJson(writer, value.eTag)
        writer.name("type")
        arTypeAdapter.toJson(writer, value.arType)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 34 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 12 for "RemoteEffect" and 1 for ")".
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("RemoteEffect").append(')')
        }
    }
}
