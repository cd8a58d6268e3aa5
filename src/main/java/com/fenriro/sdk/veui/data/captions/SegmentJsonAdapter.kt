/*
 * Reads and writes Segment as a JSON object with keys start, end and word, mapping start and end
 * onto startMs and endMs. Times go through Moshi's primitive long adapter and the word through its
 * String adapter. All three keys are required and none may be null. fromJson keeps values in
 * nullable locals until the object closes, then builds the Segment.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SegmentJsonAdapter(moshi: Moshi) : JsonAdapter<Segment>() {

    private val options: JsonReader.Options
    private val longAdapter: JsonAdapter<Long>
    private val stringAdapter: JsonAdapter<String>

    init {
        // Positions 0, 1 and 2 are what selectName returns and must match the when branches.
        this.options = JsonReader.Options.of("start", "end", "word")
        // java.lang.Long.TYPE requests the primitive long adapter, shared by start and end.
        this.longAdapter =
            moshi.adapter(java.lang.Long.TYPE, emptySet(), "startMs")
        this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "word")
    }

    override fun fromJson(jsonReader: JsonReader): Segment {
        var startMs: Long? = null
        jsonReader.beginObject()
        var endMs: Long? = null
        var word: String? = null
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                // Example: {"start":120,"end":480,"word":"hi"} gives Segment(120, 480, "hi"),
                // while "start":null throws unexpectedNull at once.
                0 -> startMs = this.longAdapter.fromJson(jsonReader)
                    ?: throw Util.unexpectedNull("startMs", "start", jsonReader)
                1 -> endMs = this.longAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                    "endMs",
                    "end",
                    jsonReader
                )

                2 -> word = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                    "word",
                    "word",
                    jsonReader
                )

                -1 -> {
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        // No ordering between startMs and endMs is checked, so any two longs are accepted.
        return Segment(
            startMs = startMs ?: throw Util.missingProperty("startMs", "start", jsonReader),
            endMs = endMs ?: throw Util.missingProperty("endMs", "end", jsonReader),
            word = word ?: throw Util.missingProperty("word", "word", jsonReader)
        )
    }

    override fun toJson(jsonWriter: JsonWriter, segment: Segment?) {
        if (segment == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("start")
        this.longAdapter.toJson(jsonWriter, segment.startMs)
        jsonWriter.name("end")
        this.longAdapter.toJson(jsonWriter, segment.endMs)
        jsonWriter.name("word")
        this.stringAdapter.toJson(jsonWriter, segment.word)
        jsonWriter.endObject()
    }

    override fun toString(): String {
        return buildString(29) { append("GeneratedJsonAdapter(Segment)") }
    }
}
