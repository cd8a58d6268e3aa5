/*
 * Converts GetPATRequest.Data to and from a JSON object with three required string fields: code,
 * text and pat. fromJson walks the object once and matches each key against options by index. It
 * reads every value through the one shared String adapter and builds Data only after endObject. A
 * key that never appeared is therefore reported with missingProperty once the whole object has
 * been read. toJson writes the same three names in a fixed order.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GetPATRequest_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPATRequest.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "text", "pat")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "code")

    override fun fromJson(reader: JsonReader): GetPATRequest.Data {
        var code: String? = null
        var text: String? = null
        var pat: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options (0 code, 1 text, 2 pat) or -1 for
            // any other key, and a repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here by unexpectedNull, while an absent key is
                // caught later by missingProperty when Data is built.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                        reader)
                2 -> pat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pat", "pat",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPATRequest.Data(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            pat = pat ?: throw Util.missingProperty("pat", "pat", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetPATRequest.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("pat")
        stringAdapter.toJson(writer, value_.pat)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.Data").append(')') }
}
