/*
 * Holds one task record read from JSON: an id, a numeric and a text status, and a download link,
 * each bound to a snake_case key, with equality over all four fields.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class TrackTask(
    @Json(name = "task_id")
    public val taskId: String,

    @Json(name = "task_status_code")
    public val statusCode: Int,

    @Json(name = "task_status_text")
    public val statusName: String,

    @Json(name = "download_link")
    public val url: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackTask) return false

        val task = other

        if (taskId != task.taskId) return false
        if (statusCode != task.statusCode) return false
        if (statusName != task.statusName) return false
        if (url != task.url) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, in the same order, as result = 31 *
     * result + next; the Int status code is added as is, so equal tasks always hash alike.
     */
    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + statusCode
        result = 31 * result + statusName.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackTask(taskId=$taskId, statusCode=$statusCode, statusName=$statusName, url=$url)"
    }

}
