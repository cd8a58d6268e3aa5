/*
 * Converts GetPlayMusicResponse to and from a JSON object with optional data and error, delegating
 * to Moshi's adapters for Data and Error. Neither direction checks for null, so a missing key or
 * an explicit null, for either field or both, yields a response whose field is null.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class GetPlayMusicResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPlayMusicResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val dataAdapter: JsonAdapter<Data> = moshi.adapter(Data::class.java, emptySet(), "data")

    private val errorAdapter: JsonAdapter<Error> = moshi.adapter(Error::class.java, emptySet(),
            "error")

    override fun fromJson(reader: JsonReader): GetPlayMusicResponse {
        var `data`: Data? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is data, 1 is error and -1 is any other key, which is skipped name and value
            // together so the reader lands on the next key.
            when (reader.selectName(options)) {
                0 -> `data` = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPlayMusicResponse(
            data = `data`,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetPlayMusicResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is data then error, whatever either one holds.
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.`data`)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("GetPlayMusicResponse").append(')') }
}
