// Stand-in for a shortened, merged class: here the view-binding helper that finds a child view by
// id, handed on to androidx.viewbinding.ViewBindings; and b, a credential exception of a DOM error
// under the type prefix of the given exception; o, whether a gallery mode fills a template's slots;
// x, categories as the music browser's category rows.
package com.bumptech.glide

import android.view.View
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

    // The gallery hides the picks' serial numbers in this mode and closes once every slot is filled.
    @JvmStatic
    fun x(categories: List<audio.track.AudioContentCategory>): List<audio.track.Category2> =
        categories.map { audio.track.Category2(it) }

    @JvmStatic
    fun o(mode: GalleryMode): Boolean = mode == GalleryMode.TEMPLATE
}
