/*
 * Maps CaptionsCreateJobRequest to a JSON object with snake_case keys filename, content_type and
 * source_language_code, and back. One shared String adapter serves all three fields. fromJson
 * collects values in nullable locals and builds the request only after the object is closed. When
 * reading, all three keys are required and none may be null; toJson writes them in that fixed
 * order.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CaptionsCreateJobRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CaptionsCreateJobRequest>() {

    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>

    init {
        // selectName returns the position in this list (0, 1, 2), so reordering it means
        // reordering the when branches too.
        this.options = JsonReader.Options.of("filename", "content_type", "source_language_code")
        // Reused for all three fields, though requested under the name filename.
        this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "filename")
    }

    override fun fromJson(jsonReader: JsonReader): CaptionsCreateJobRequest {
        jsonReader.beginObject()
        var filename: String? = null
        var contentType: String? = null
        var srcLang: String? = null
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                0 -> {
                    // A JSON null fails here at once, naming both the property and the JSON key;
                    // an absent key is only caught after the loop.
                    filename =
                        this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                            "filename",
                            "filename",
                            jsonReader
                        )
                }

                1 -> {
                    contentType =
                        this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                            "contentType",
                            "content_type",
                            jsonReader
                        )
                }

                2 -> {
                    srcLang = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "sourceLanguageCode",
                        "source_language_code",
                        jsonReader
                    )
                }

                -1 -> {
                    // Skipping both the name and its value keeps the reader positioned on the next
                    // key.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        // Example: {"filename":"a.mp4","content_type":"video/mp4"} closes without
        // source_language_code, so the srcLang check throws missingProperty even though the other
        // two fields are set.
        return CaptionsCreateJobRequest(
            filename = filename ?: throw Util.missingProperty("filename", "filename", jsonReader),
            contentType = contentType ?: throw Util.missingProperty(
                "contentType",
                "content_type",
                jsonReader
            ),
            sourceLanguageCode = srcLang ?: throw Util.missingProperty(
                "sourceLanguageCode",
                "source_language_code",
                jsonReader
            )
        )
    }

    override fun toJson(jsonWriter: JsonWriter, captionsCreateJobRequest: CaptionsCreateJobRequest?) {
        // toJson takes no null; callers that need nulls must wrap this adapter with nullSafe().
        if (captionsCreateJobRequest == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("filename")
        this.stringAdapter.toJson(jsonWriter, captionsCreateJobRequest.filename)
        jsonWriter.name("content_type")
        this.stringAdapter.toJson(jsonWriter, captionsCreateJobRequest.contentType)
        jsonWriter.name("source_language_code")
        this.stringAdapter.toJson(jsonWriter, captionsCreateJobRequest.sourceLanguageCode)
        jsonWriter.endObject()
    }

    override fun toString(): String {
        return buildString(46) { append("GeneratedJsonAdapter(CaptionsCreateJobRequest)") }
    }
}
