// Stand-in for a shortened, merged class (not served): here t and R, which read a draft from and
// write the drafts list to the JSON of sessions/sessions.json; and the SDK's two ways of opening a
// screen in a container: K replaces the container's screen, b adds one over it; K puts the
// transaction on the back stack under the screen's tag, so that the top entry's name finds the
// screen and popping it brings back the screen below (the callers' flag doesn't change that), b
// does so when its flag asks (the photo editor's host screen doesn't). S: how long a line of caption segments lasts; s, the average colour of a band of a
// bitmap's rows; a, the cursor put at the end of an edited text; N, a two-button message shown in a
// fragment manager.
package com.google.android.gms.internal.measurement

import android.net.Uri
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.drafts.SelectionState
import app.media3.Draft
import app.media3.Preview
import com.fenriro.sdk.core.Rotation
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

abstract class Z1_2 {
    companion object {
        /** a: puts the cursor of [editText] at the end of its text once [text] is shown there. */
        @JvmStatic
        fun a(editText: android.widget.EditText, text: CharSequence?) = editText.setSelection(editText.length())

        /** How long a line of caption segments lasts: from its first start to its last end (0 when empty). */
        @JvmStatic
        internal fun S(segments: List<com.fenriro.sdk.veui.data.captions.Segment>): Long =
            if (segments.isEmpty()) 0L else segments.last().endMs - segments.first().startMs

        /** The average ARGB colour of the bitmap's rows [top] until [bottom] (exclusive), over its whole width. */
        @JvmStatic
        fun s(top: Int, bottom: Int, bitmap: android.graphics.Bitmap): Int {
            val width = bitmap.width
            val rows = (bottom - top).coerceAtLeast(0)
            if (width == 0 || rows == 0) return 0
            val pixels = IntArray(width * rows)
            bitmap.getPixels(pixels, 0, width, 0, top, width, rows)
            var a = 0L; var r = 0L; var g = 0L; var b = 0L
            for (pixel in pixels) {
                a += pixel ushr 24; r += (pixel shr 16) and 0xff; g += (pixel shr 8) and 0xff; b += pixel and 0xff
            }
            val n = pixels.size
            return ((a / n).toInt() shl 24) or ((r / n).toInt() shl 16) or ((g / n).toInt() shl 8) or (b / n).toInt()
        }

        /** A draft from its JSON entry; its parent (the "parent" timestamp) is linked by the caller. */
        @JvmStatic
        fun t(json: JSONObject): Draft = Draft(
            json.getInt("same_day_index"),
            json.getLong("created_at"),
            Preview(Uri.parse(json.getString("preview_uri")), Rotation.valueOf(json.getString("preview_rotation"))),
            File(json.getString("dir")),
            json.getLong("duration_ms"),
            null
        )

        /** The drafts list: "current" is the selected index, "available" the drafts. */
        @JvmStatic
        fun R(state: SelectionState): JSONObject = JSONObject()
            .put("current", state.selectedIndex)
            .put("available", JSONArray().apply {
                state.available.forEach { draft ->
                    put(JSONObject()
                        .put("same_day_index", draft.sameDayIndex)
                        .put("created_at", draft.creationTimestampMs)
                        .put("preview_uri", draft.preview.uri.toString())
                        .put("preview_rotation", draft.preview.rotation.name)
                        .put("dir", draft.dir.absolutePath)
                        .put("duration_ms", draft.durationMs)
                        .put("parent", draft.parent?.creationTimestampMs ?: JSONObject.NULL))
                }
            })

        /** Shows [title] and [message] with two buttons: OK runs [onConfirm], Cancel [onDismiss]. */
        @JvmStatic
        fun N(fragmentManager: FragmentManager, title: String, message: String, cancelable: Boolean,
              onDismiss: () -> Unit, onConfirm: () -> Unit) {
            val dialog = MessageDialog()
            dialog.title = title
            dialog.message = message
            dialog.onDismiss = onDismiss
            dialog.onConfirm = onConfirm
            dialog.isCancelable = cancelable
            dialog.show(fragmentManager, title)
        }

        @JvmStatic
        fun K(fragmentManager: FragmentManager, fragment: Fragment, tag: String, containerId: Int, flag: Boolean) {
            fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit()
        }

        @JvmStatic
        fun b(fragmentManager: FragmentManager, fragment: Fragment, tag: String, containerId: Int, addToBackStack: Boolean) {
            val transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag)
            if (addToBackStack) transaction.addToBackStack(tag)
            transaction.commit()
        }
    }
}

/** The message [Z1_2.N] shows. */
class MessageDialog : DialogFragment() {
    var title = ""
    var message = ""
    var onDismiss: () -> Unit = {}
    var onConfirm: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onDismiss() }
            .create()
}
