/*
 * Reads and writes RequestTrackResponse as a JSON object with optional data and error keys. Unlike
 * the other adapters, it throws nothing for absent or null values: each starts as null and keeps
 * whatever the nested adapter returns. toJson always writes both keys.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RequestTrackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")
    private val dataAdapter: JsonAdapter<RequestTrackData> =
      moshi.adapter(RequestTrackData::class.java, emptySet(), "data")
    private val errorAdapter: JsonAdapter<Error> = moshi.adapter(Error::class.java, emptySet(),
      "error")
    public override fun fromJson(reader: JsonReader): RequestTrackResponse {
        var data: RequestTrackData? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              // A JSON null here is stored as null rather than rejected, since both properties are
              // nullable.
              0 -> data = dataAdapter.fromJson(reader)
              1 -> error = errorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No missing-key checks are made, so an empty object {} yields a response with both
        // properties null.
        return RequestTrackResponse(
            data = data,
            error = error
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RequestTrackResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * The capacity 42 is 21 for the prefix plus 20 for RequestTrackResponse plus 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RequestTrackResponse").append(')') }
}
