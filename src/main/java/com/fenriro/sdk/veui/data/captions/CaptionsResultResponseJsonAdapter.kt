/*
 * Converts CaptionsResultResponse to and from JSON, where job_id and status are required strings
 * and transcriptionUrl and transcription may be absent or null. Required fields fail on null or
 * absence. For the optional ones, a null result is stored as is. The nested transcription is
 * delegated to the CaptionsApiResponse adapter that Moshi supplies. fromJson gathers values in
 * locals during one pass over the object and builds the result after endObject.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CaptionsResultResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CaptionsResultResponse>() {

    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val transcriptionAdapter: JsonAdapter<CaptionsApiResponse?>

    init {
        // selectName returns 0 to 3 by position in this list, matching the when branches in
        // fromJson; key matching is exact, so the URL is read only under the spelling
        // transcriptionUrl.
        this.options = JsonReader.Options.of("job_id", "status", "transcriptionUrl", "transcription")
        this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "jobId")
        // Requested for the same String type as stringAdapter; what differs is that fromJson keeps
        // a null result from this one but rejects it for required fields.
        this.nullableStringAdapter =
            moshi.adapter(String::class.java, emptySet(), "transcriptionUrl")
        this.transcriptionAdapter =
            moshi.adapter(CaptionsApiResponse::class.java, emptySet(), "transcription")
    }

    override fun fromJson(jsonReader: JsonReader): CaptionsResultResponse {
        jsonReader.beginObject()
        var jobId: String? = null
        var status: String? = null
        var transcriptionUrl: String? = null
        var transcription: CaptionsApiResponse? = null
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                0 -> {
                    jobId = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "jobId",
                        "job_id",
                        jsonReader
                    )
                }

                1 -> {
                    status = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "status",
                        "status",
                        jsonReader
                    )
                }

                // A JSON null and a missing key both leave transcriptionUrl null; the two cases
                // can't be told apart afterwards.
                2 -> {
                    transcriptionUrl = this.nullableStringAdapter.fromJson(jsonReader)
                }

                // The nested object is parsed in full, so an invalid transcription, such as one
                // lacking segments, fails the whole response.
                3 -> {
                    transcription = this.transcriptionAdapter.fromJson(jsonReader)
                }

                -1 -> {
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        // Example: {"job_id":"j1","status":"done"} yields a result with transcriptionUrl and
        // transcription both null.
        return CaptionsResultResponse(
            jobId = jobId ?: throw Util.missingProperty("jobId", "job_id", jsonReader),
            status = status ?: throw Util.missingProperty("status", "status", jsonReader),
            transcriptionUrl = transcriptionUrl,
            transcription = transcription
        )
    }

    override fun toJson(jsonWriter: JsonWriter, captionsResultResponse: CaptionsResultResponse?) {
        if (captionsResultResponse == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("job_id")
        this.stringAdapter.toJson(jsonWriter, captionsResultResponse.jobId)
        jsonWriter.name("status")
        this.stringAdapter.toJson(jsonWriter, captionsResultResponse.status)
        // Whether a null value here is written as a key with null or left out depends on the
        // writer's serializeNulls setting.
        jsonWriter.name("transcriptionUrl")

        this.nullableStringAdapter.toJson(jsonWriter, captionsResultResponse.transcriptionUrl)
        jsonWriter.name("transcription")
        this.transcriptionAdapter.toJson(jsonWriter, captionsResultResponse.transcription)

        jsonWriter.endObject()
    }

    override fun toString(): String {
        return buildString(44) { append("GeneratedJsonAdapter(CaptionsResultResponse)") }
    }
}
