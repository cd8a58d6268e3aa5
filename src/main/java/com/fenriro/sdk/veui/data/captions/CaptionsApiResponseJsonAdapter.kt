/*
 * Converts CaptionsApiResponse to and from a JSON object with keys text and segments, reading the
 * list through a List<Segment> adapter from the same Moshi instance. Both keys are required and
 * non-null when reading, and toJson writes them in the same order.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CaptionsApiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CaptionsApiResponse>() {

    /**
     * selectName returns 0 for text and 1 for segments, matching the when branches below.
     */
    private val options = JsonReader.Options.of("text", "segments")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "text")
    private val segmentsAdapter =
        moshi.adapter<List<Segment>>(Types.newParameterizedType(List::class.java, Segment::class.java), emptySet(), "segments")

    override fun fromJson(reader: JsonReader): CaptionsApiResponse {
        var text: String? = null
        var segments: List<Segment>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> segments = segmentsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("segments", "segments", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // An absent key fails here with missingProperty, while an explicit null already failed
        // inside the loop.
        return CaptionsApiResponse(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            segments = segments ?: throw Util.missingProperty("segments", "segments", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CaptionsApiResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("segments")
        segmentsAdapter.toJson(writer, value.segments)
        writer.endObject()
    }

    /**
     * Capacity 41 is the length of the fixed string.
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(CaptionsApiResponse)") }
}
