// Stand-in for a shortened, merged class: here the view-binding helper that finds a child view by
// id, handed on to androidx.viewbinding.ViewBindings.
package com.bumptech.glide

import android.view.View
import androidx.viewbinding.ViewBindings

object c_2 {
    @JvmStatic
    fun <T : View> j(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)
}
