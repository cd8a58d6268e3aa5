package captions

import android.view.View
import app.di8.TimelineEditorFragment
import app.effects.model.TextEffect
import app.videoeditor.EditorStart
import captions3.CaptionsV1JobTest
import editor.effects.TimelineEffectEditorAction
import editor.effects.TimelineEffectEditorActionButton
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A caption deleted in the V1 editor: its timeline editor's Delete on a caption asks in the delete dialog, whose Delete
 * takes that caption off (the captions made as CaptionsV1JobTest makes them).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [io.ion.app.NativeDevice::class])
class CaptionsDeleteDialogTest {
    private val captions = CaptionsV1JobTest()

    @After
    fun stop() = captions.stop()

    private fun TimelineEditorFragment.tapAction(action: Class<*>) {
        val actions = binding.timelineList.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        (0 until actions.adapter!!.itemCount).mapNotNull { actions.findViewHolderForAdapterPosition(it)?.itemView }
            .single { action.isInstance((it.tag as TimelineEffectEditorActionButton).action) }.performClick()
    }

    @Test
    fun deleteInTheDialogTakesTheSelectedCaptionOff() {
        val texts = captions.captionsAskedFor(captions.service.baseUrl + "v1/upload")
        repeat(2) { EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 } }
        // The first caption tapped on the timeline, then the timeline editor's Delete.
        val first = texts.viewModel.getSelectedEffects().filterIsInstance<TextEffect>().single { it.startOnTimelineMs == 0L }
        texts.binding.timeline.actionCallback!!.onEffectClicked(first)
        EditorStart.idleUntil { texts.viewModel.selectedEffect.value == first }
        texts.tapAction(TimelineEffectEditorAction.Delete::class.java)
        EditorStart.idleUntil { texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog") != null }
        val dialog = texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog") as CaptionsDeleteDialog

        dialog.requireView().findViewById<View>(R.id.deleteButton).performClick()
        EditorStart.idleUntil { texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog") == null }

        assertNull(texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog"))
        assertEquals(listOf("word2"), texts.viewModel.captions.value!!.map { it.item.text })
    }
}
