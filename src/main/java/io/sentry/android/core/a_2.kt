package io.sentry.android.core

import com.fenriro.sdk.veui.ui.widget.ActionableEffectView

/**
 * A shortened, merged class: a Runnable that does the job of its [kind]. Here kind 9, run once an
 * effect button's scale falls back after a press: the border that the held press drew is taken off
 * its preview.
 */
class a_2(private val kind: Int, private val owner: Any?) : Runnable {

    override fun run() {
        when (kind) {
            9 -> (owner as ActionableEffectView).binding.effectPreview.drawBorder = false
        }
    }
}
