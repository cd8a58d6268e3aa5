/*
 * Moshi adapter for the outer response object. It reads only the "effects" key and passes that
 * array to a list adapter, which Moshi builds for RemoteEffect elements. Unknown keys are skipped.
 * A missing key and a null value both throw.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteEffectsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteEffectsResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("effects")

    /**
     * The parameterized type keeps the element type, so each array entry is parsed as a
     * RemoteEffect and not as a generic map.
     */
    private val effectsAdapter: JsonAdapter<List<RemoteEffect>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            RemoteEffect::class.java
        ),
        emptySet<Annotation>(), "effects"
    )

    override fun fromJson(reader: JsonReader): RemoteEffectsResponse {
        var effects: List<RemoteEffect>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array is accepted and gives an empty list; only a null array is
                    // rejected here.
                    effects = effectsAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull("effects", "effects", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs after endObject, so a missing "effects" key is reported only once the
        // whole object has been read.
        return RemoteEffectsResponse(
            effects = effects ?: throw Util.missingProperty("effects", "effects", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteEffectsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("effects")
        effectsAdapter.toJson(writer, value.effects)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 43 matches the result: 21 characters for "GeneratedJsonAdapter(", 21 for
        // "RemoteEffectsResponse" and 1 for ")".
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("RemoteEffectsResponse").append(')')
        }
    }
}
