package com.fenriro.sdk.veui.ui.captions

import android.view.View
import org.robolectric.RuntimeEnvironment
import app.gallery.host.TextAlignment
import captions.CaptionsActionCallback
import com.fenriro.sdk.veui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptionsStyleActionViewTest {

    private val view = CaptionsStyleActionView(RuntimeEnvironment.getApplication())

    private fun iconOf(button: View) = shadowOf((button as android.widget.ImageView).drawable).createdFromResId

    @Test
    fun iconsFollowAlignmentAndFill() {
        assertEquals(R.drawable.bnb_captions_style_align_center, iconOf(view.binding.align))
        assertEquals(R.drawable.bnb_captions_style_paint_drop_empty, iconOf(view.binding.fill))

        view.currentTextAlignment = TextAlignment.RIGHT
        view.textFillBackground = true

        assertEquals(R.drawable.bnb_captions_style_align_right, iconOf(view.binding.align))
        assertEquals(R.drawable.bnb_captions_style_paint_drop_full, iconOf(view.binding.fill))
    }

    @Test
    fun buttonsReportToTheCallbackAndAppearanceParamsShowOnDemand() {
        val clicks = mutableListOf<String>()
        view.actionCallback = object : CaptionsActionCallback {
            override fun onPrefixClicked() { clicks += "prefix" }
            override fun onStyleClicked() { clicks += "style" }
            override fun onAlignClicked() { clicks += "align" }
            override fun onFillClicked() { clicks += "fill" }
            override fun onBoldClicked() { clicks += "bold" }
            override fun onFontClicked() { clicks += "font" }
            override fun onColorClicked() { clicks += "color" }
            override fun onTextAlignmentChanged() { clicks += "alignment ${view.currentTextAlignment}" }
            override fun onTextFillBackgroundChanged() { clicks += "fill ${view.textFillBackground}" }
            override fun onDoneClicked() { clicks += "done" }
        }

        listOf(view.binding.bold, view.binding.align, view.binding.prefix, view.binding.fill, view.binding.style)
            .forEach { it.performClick() }
        view.supportsAppearanceParams = true

        assertEquals(listOf("bold", "align", "prefix", "fill", "style"), clicks)
        assertEquals(View.VISIBLE, view.binding.appearanceParams.visibility)
    }
}
