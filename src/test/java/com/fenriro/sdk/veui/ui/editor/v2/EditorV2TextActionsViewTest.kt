package com.fenriro.sdk.veui.ui.editor.v2

import app.gallery.host.TextAlignment
import app.videoeditor.EditorStateListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditorV2TextActionsViewTest {

    private val events = mutableListOf<String>()
    private val view = EditorV2TextActionsView(RuntimeEnvironment.getApplication()).apply {
        actionCallback = object : EditorStateListener {
            override fun onLoadingChanged(z: Boolean) { events += "fill $z" }
            override fun onReadyChanged(z: Boolean) { events += "color $z" }
            override fun onPlayingChanged(z: Boolean) { events += "typeface $z" }
            override fun onSourceChanged(textAlignment: TextAlignment) { events += "align $textAlignment" }
        }
    }

    @Test
    fun alignButtonCyclesAlignmentAndReportsIt() {
        repeat(3) { view.binding.first.performClick() }

        assertEquals(listOf("align RIGHT", "align LEFT", "align CENTER"), events)
        assertEquals(TextAlignment.CENTER, view.currentTextAlignment)
    }

    @Test
    fun typefaceAndColourExcludeEachOtherAndFillToggles() {
        view.binding.fourth.performClick()
        view.binding.second.performClick()
        view.binding.third.performClick()

        assertEquals(listOf("color false", "typeface true", "typeface false", "color true", "fill false"), events)
        assertEquals(true, view.binding.second.isActivated)
    }
}
