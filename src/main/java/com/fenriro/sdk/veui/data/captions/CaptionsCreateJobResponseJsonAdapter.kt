/*
 * Reads and writes CaptionsCreateJobResponse as a JSON object keyed upload_url, file_url and
 * job_id. fromJson walks the object once and matches each key by its position in options. It
 * stores values in nullable locals and constructs the response only after endObject. Every field
 * is required and non-null. toJson emits the same three keys in the same order, so a value written
 * here reads back to an equal object.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CaptionsCreateJobResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CaptionsCreateJobResponse>() {

    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>

    init {
        // selectName returns 0, 1 or 2 by position in this list; the when branches below depend on
        // that order.
        this.options = JsonReader.Options.of("upload_url", "file_url", "job_id")
        // One String adapter, requested under the uploadUrl name, serves all three fields.
        this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "uploadUrl")
    }

    override fun fromJson(jsonReader: JsonReader): CaptionsCreateJobResponse {
        jsonReader.beginObject()
        var uploadUrl: String? = null
        var fileUrl: String? = null
        var jobId: String? = null
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                // A JSON null for any key throws unexpectedNull naming both the Kotlin property
                // and the JSON key, e.g. uploadUrl and upload_url.
                0 -> {
                    uploadUrl =
                        this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                            "uploadUrl",
                            "upload_url",
                            jsonReader
                        )
                }

                1 -> {
                    fileUrl = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "fileUrl",
                        "file_url",
                        jsonReader
                    )
                }

                2 -> {
                    jobId = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "jobId",
                        "job_id",
                        jsonReader
                    )
                }

                -1 -> {
                    // Keys outside options are skipped together with their values, so extra fields
                    // in the response are ignored.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        // An object with only upload_url and file_url fails on jobId, since missing keys are
        // checked only here.
        return CaptionsCreateJobResponse(
            uploadUrl = uploadUrl ?: throw Util.missingProperty(
                "uploadUrl",
                "upload_url",
                jsonReader
            ),
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", jsonReader),
            jobId = jobId ?: throw Util.missingProperty("jobId", "job_id", jsonReader)
        )
    }

    override fun toJson(jsonWriter: JsonWriter, captionsCreateJobResponse: CaptionsCreateJobResponse?) {
        if (captionsCreateJobResponse == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("upload_url")
        this.stringAdapter.toJson(jsonWriter, captionsCreateJobResponse.uploadUrl)
        jsonWriter.name("file_url")
        this.stringAdapter.toJson(jsonWriter, captionsCreateJobResponse.fileUrl)
        jsonWriter.name("job_id")
        this.stringAdapter.toJson(jsonWriter, captionsCreateJobResponse.jobId)
        jsonWriter.endObject()
    }

    override fun toString(): String {
        return buildString(47) { append("GeneratedJsonAdapter(CaptionsCreateJobResponse)") }
    }
}
