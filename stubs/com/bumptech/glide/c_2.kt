// Stand-in for a shortened, merged class: here the view-binding helper that finds a child view by
// id, handed on to androidx.viewbinding.ViewBindings; and b, a credential exception of a DOM error
// under the type prefix of the given exception.
package com.bumptech.glide

import android.view.View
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
}
