// Stand-in for a shortened, merged class: here the view-binding helper that finds a child view by
// id, handed on to androidx.viewbinding.ViewBindings; and b, a credential exception of a DOM error
// under the type prefix of the given exception; o, whether a gallery mode fills a template's slots;
// x, categories as the music browser's category rows; t, a text field's rounded background behind
// its lines (app.ui.search.RoundedBackgroundSpan).
package com.bumptech.glide

import android.text.Spanned
import android.view.View
import android.widget.EditText
import app.ui.search.RoundedBackgroundSpan
import app.effects.media.GalleryMode
import androidx.viewbinding.ViewBindings
import credentials.GetCredentialException
import domerrors.DomError
import exceptions.CredentialException

object c_2 {
    @JvmStatic
    fun <T : View> j(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)

    @JvmStatic
    fun b(domError: DomError, errorMessage: CharSequence?, prototype: GetCredentialException): CredentialException =
        CredentialException(prototype.credentialType().substringBefore('/') + "/" + domError.value, errorMessage)

    @JvmStatic
    fun x(categories: List<audio.track.AudioContentCategory>): List<audio.track.CategoryItem> =
        categories.map { audio.track.CategoryItem(it) }

    // Whether a gallery mode picks a single background for the camera: the gallery hides the picks'
    // serial numbers in it (a reading). Not TEMPLATE: a template's gallery stays open with its
    // slots filled, for its submit to check them.
    @JvmStatic
    fun o(mode: GalleryMode): Boolean = mode == GalleryMode.GREEN_SCREEN || mode == GalleryMode.WEATHERMAN ||
        mode == GalleryMode.GREEN_SCREEN_REQUEST || mode == GalleryMode.WEATHERMAN_REQUEST

    /**
     * One rounded background of the colour resource [backgroundColor] (the text editors hand theirs: the text editor's
     * alignmentIndex, a template's style) behind all of [editText]'s lines, in place of the one before; none where it is the
     * text's own colour.
     */
    @JvmStatic
    fun t(padding: Float, cornerRadius: Float, backgroundColor: Int, editText: EditText) {
        val text = editText.text
        text.getSpans(0, text.length, RoundedBackgroundSpan::class.java).forEach(text::removeSpan)
        val color = editText.context.getColor(backgroundColor)
        // With the fill off the text editor hands the glyphs' own colour: a box of it would hide them, so none is drawn
        // (nor is one on the placed text).
        if (color != editText.currentTextColor) {
            text.setSpan(RoundedBackgroundSpan(padding, cornerRadius, color, editText), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
