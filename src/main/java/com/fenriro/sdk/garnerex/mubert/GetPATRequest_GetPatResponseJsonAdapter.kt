/*
 * Converts GetPATRequest.GetPatResponse to and from a JSON object holding data and error,
 * delegating each to the adapter Moshi supplies for GetPATRequest.Data and for Error. Both
 * properties are nullable, so neither an absent key nor an explicit null raises an error, and the
 * field just stays null.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class GetPATRequest_GetPatResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPATRequest.GetPatResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val dataAdapter: JsonAdapter<GetPATRequest.Data> = moshi.adapter(GetPATRequest.Data::class.java, emptySet(),
            "data")

    private val errorAdapter: JsonAdapter<Error> = moshi.adapter(Error::class.java, emptySet(),
            "error")

    override fun fromJson(reader: JsonReader): GetPATRequest.GetPatResponse {
        var data: GetPATRequest.Data? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated data or error key keeps the last value
            // read.
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPATRequest.GetPatResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetPATRequest.GetPatResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the fixed order data then error whichever one holds a value, and how a
        // null value is emitted is left to the delegate adapter and the writer.
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.GetPatResponse").append(')') }
}
