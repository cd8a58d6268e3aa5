package captions

import android.view.View
import app.di8.TimelineEditorFragment
import app.editor3.EditorFragment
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
 * takes that caption off the captions, the timeline and the session (the captions made as CaptionsV1JobTest makes them).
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
        // The second caption (the first is selected as the captions come), the first and the second again tapped on the
        // timeline, each picked in turn, then the timeline editor's Delete.
        val (first, second) = texts.viewModel.getSelectedEffects().filterIsInstance<TextEffect>().sortedBy { it.startOnTimelineMs }
        val rows = texts.binding.timeline.binding.effectsTimeline
        for (caption in listOf(second, first, second)) {
            EditorStart.tapChip(rows, caption)
            assertEquals(caption, texts.viewModel.selectedEffect.value)
        }
        texts.tapAction(TimelineEffectEditorAction.Delete::class.java)
        EditorStart.idleUntil { texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog") != null }
        val dialog = texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog") as CaptionsDeleteDialog

        dialog.requireView().findViewById<View>(R.id.deleteButton).performClick()
        EditorStart.idleUntil { texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog") == null }

        assertNull(texts.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog"))
        assertEquals(listOf("word1"), texts.viewModel.captions.value!!.map { it.item.text })
        // Its effect is off the timeline; Back, the editor (no captions sheet left over it) and its session hold the other.
        EditorStart.idleUntil { rows.timelineEffects.size == 1 }
        assertEquals(listOf("word1"), rows.timelineEffects.map { (it as TextEffect).appearanceParams.text })
        val activity = texts.requireActivity()
        activity.onBackPressedDispatcher.onBackPressed()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        EditorStart.idleUntil { editor.viewModel.objectEffectsLiveData.value.orEmpty().size == 1 }
        assertEquals(rows.timelineEffects.map { it.uuid }, editor.viewModel.objectEffectsLiveData.value!!.map { it.uuid })
        assertEquals(1, editor.viewModel.sessionHelper.deserializeEditorEffects().objects.size)
    }
}
