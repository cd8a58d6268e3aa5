/*
 * Converts TrackStatusResponse to and from a JSON object with the keys "data" and "error", handing
 * each value to an adapter Moshi supplies for RequestTrackData or Error. Neither key is required:
 * fromJson does no missing or null check of its own and leaves a value null when its key is
 * absent. toJson always writes both keys, passing a null value on to the delegate adapter.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TrackStatusResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val dataAdapter: JsonAdapter<RequestTrackData?> =
        moshi.adapter(RequestTrackData::class.java, emptySet(), "data")

    private val errorAdapter: JsonAdapter<Error?> =
        moshi.adapter(Error::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): TrackStatusResponse {
        var data: RequestTrackData? = null
        var error: Error? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values; a repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> data = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return TrackStatusResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: TrackStatusResponse?) {
        // A null response is refused; wrapping the adapter with nullSafe() writes it as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) { append("GeneratedJsonAdapter(TrackStatusResponse)") }
    }
}
