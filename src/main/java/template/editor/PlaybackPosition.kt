/*
 * Holds a set of items together with progress, a value, a text and an optional start position, and
 * compares two instances field by field. equals and hashCode cover the same five fields, so equal
 * objects hash alike. items is a mutable ArrayList, so changing it after the object is used as a
 * hash key changes its hash.
 */
package template.editor

import app.media3.CheckableData

class PlaybackPosition(
    val items: ArrayList<CheckableData<*>>,
    val progress: Int,
    val value: Long,
    val text: String,
    val playbackRangeStartPositionMs: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PlaybackPosition) {
            return false
        }

        if (items != other.items) {
            return false
        }

        if (progress != other.progress) {
            return false
        }

        if (value != other.value) {
            return false
        }

        if (text != other.text) {
            return false
        }

        if (playbackRangeStartPositionMs != other.playbackRangeStartPositionMs) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()

        // Each step multiplies the running result by 31 before adding the next field, so the same
        // values in a different order give a different hash.
        result = result * 31 + progress.hashCode()

        result = result * 31 + value.hashCode()

        result = 31 * result + text.hashCode()

        // A null start position contributes 0, the same as any position whose hash is 0.
        result = result * 31 + (playbackRangeStartPositionMs?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String = "PlaybackPosition(items=$items, progress=$progress, value=$value, text=$text, playbackRangeStartPositionMs=$playbackRangeStartPositionMs)"
}
