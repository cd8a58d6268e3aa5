/*
 * Converts GetPATRequest.RequestPATParams to and from JSON, mapping the Kotlin property customId
 * to the snake_case key custom_id while license and token keep their names. All three are required
 * non-null strings read through one String adapter. A key set to null fails at once with
 * unexpectedNull, and a key that never appears fails after the object is closed with
 * missingProperty. toJson emits the three keys in the same order as options.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GetPATRequest_RequestPATParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPATRequest.RequestPATParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("custom_id", "license", "token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "customId")

    override fun fromJson(reader: JsonReader): GetPATRequest.RequestPATParams {
        var customId: String? = null
        var license: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error messages carry both names: a null custom_id reports property customId with
                // JSON name custom_id, so a message can be matched to either the code or the
                // payload.
                0 -> customId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customId",
                        "custom_id", reader)
                1 -> license = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license",
                        "license", reader)
                2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPATRequest.RequestPATParams(
            customId = customId ?: throw Util.missingProperty("customId", "custom_id", reader),
            license = license ?: throw Util.missingProperty("license", "license", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetPATRequest.RequestPATParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writing must use custom_id rather than customId, or this adapter's own fromJson would
        // skip the key as unknown and then fail on the missing property.
        writer.name("custom_id")
        stringAdapter.toJson(writer, value_.customId)
        writer.name("license")
        stringAdapter.toJson(writer, value_.license)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.RequestPATParams").append(')') }
}
