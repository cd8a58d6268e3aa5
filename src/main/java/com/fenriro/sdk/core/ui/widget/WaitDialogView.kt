package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.fenriro.sdk.core.ui.databinding.WaitDialogBinding

/**
 * A full-size wait panel: a blur over the content, an optional picture and a throbber. Screens
 * show or hide it and reach its views through [viewBinding].
 */
class WaitDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val viewBinding: WaitDialogBinding = WaitDialogBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Touches stop here, so the content under the panel can't be used while it waits.
        isClickable = true
        isFocusable = true
    }
}
