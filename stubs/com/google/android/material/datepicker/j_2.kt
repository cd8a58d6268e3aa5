// Stand-in for a shortened, merged class: the click listener EditorOverlayView wraps every
// listener in before handing it to the base view; it hands each click on to the wrapped one (e).
package com.google.android.material.datepicker

import android.view.View

class j_2 : View.OnClickListener {
    @JvmField
    var e: View.OnClickListener? = null

    override fun onClick(v: View) {
        e?.onClick(v)
    }
}
