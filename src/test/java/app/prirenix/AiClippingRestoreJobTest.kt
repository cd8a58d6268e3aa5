package app.prirenix

import android.view.View
import android.view.WindowManagerGlobal
import adjust.music
import app.databinding.OverlayRowBinding
import app.drafts.DraftsManager
import app.editor.session.SessionFileEditor
import app.videoeditor.EditorStart
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import io.ion.app.NativeDevice
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.prirenix.PrireNixFragment

/** AI clipping's picked sound, its start and its volume, or its removed music, kept when the screen is built again: back from the cover, and in a reopened draft. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingRestoreJobTest {

    private val adjust = AiClippingAdjustPanelJobTest()
    private val job = adjust.job

    @After
    fun tearDown() = adjust.tearDown()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun thePickedSoundComesBackAfterTheCoverAndInTheDraftOn320x470() = thePickedSoundComesBackAfterTheCoverAndInTheDraft()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun thePickedSoundComesBackAfterTheCoverAndInTheDraftOn411x891() = thePickedSoundComesBackAfterTheCoverAndInTheDraft()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theRemovedMusicStaysRemovedAfterTheCoverAndInTheDraftOn320x470() = theRemovedMusicStaysRemovedAfterTheCoverAndInTheDraft()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theRemovedMusicStaysRemovedAfterTheCoverAndInTheDraftOn411x891() = theRemovedMusicStaysRemovedAfterTheCoverAndInTheDraft()

    /** What is heard of a music effect: its track, its start and its volume. */
    private fun heard(music: Any?) = (music as EditorMusicEffect?)?.let { listOf(it.sourceTrackUrl, it.startOnSourceMs, it.volume) }

    /** The AI clipping screen shown on [activity] once it holds its applied theme. */
    private fun shownClipping(activity: WelveFenActivity): PrireNixFragment {
        val clipping = { activity.supportFragmentManager.fragments.lastOrNull() as? PrireNixFragment }
        job.idleUntil { clipping()?.view != null && clipping()!!.viewModel.prireNixManager.uiState.let { it.theme != null && it.isReady } }
        return clipping()!!
    }

    /** Back pressed on the cover that [activity] shows. */
    private fun backFromTheCover(activity: WelveFenActivity) {
        job.idleUntil { activity.supportFragmentManager.findFragmentByTag("CoverFragment")?.view?.isShown == true }
        EditorStart.pressBack()
    }

    /** The music effects that [clipping]'s player thread plays, as heard. */
    private fun played(clipping: PrireNixFragment) = job.played(clipping).map(::heard)

    /**
     * The screen built again on [activity] checks "brief", and the manager, the screen's music volume and the player
     * hold [picked] (none: no music, "Add music" and no remove cross); the sounds panel opened and closed by its bar
     * saves a picked one; Next's export carries it: the activity.
     */
    private fun assertRestored(activity: WelveFenActivity, picked: List<Any?>?): WelveFenActivity {
        val clipping = shownClipping(activity)
        val manager = clipping.viewModel.prireNixManager
        job.idleUntil { heard(manager.selectedEffect) == picked && played(clipping) == listOfNotNull(picked) }
        assertEquals(picked, heard(manager.selectedEffect))
        picked?.let { assertEquals(it[2], manager.uiState.musicVolume) }
        assertEquals(listOf("brief"), manager.uiState.themes.filter { it.checked }.map { it.data.trackName })
        assertEquals(listOfNotNull(picked), played(clipping))
        assertEquals(picked == null, clipping.binding.titledImage.binding.titledImageText.text == clipping.getString(R.string.editor_v2_add_music))
        assertEquals(picked != null, clipping.binding.overlayImage.isShown)

        if (picked != null) {
            job.openSoundsPanel(clipping)
            EditorStart.tap(clipping.binding.actionBar)
            job.idleUntil { !clipping.binding.sidePanel.root.isShown }
            val storage = manager.sessionProvider.sessionHelper as SessionFileEditor
            assertEquals(picked, heard(storage.deserializePrireNixSession()!!.serailizableThemes.musicEffect!!.music))
        }

        EditorStart.tap(clipping.binding.footerControls.secondary)
        job.idleUntil { activity.viewModel.exportParamsHolder.params != null }
        assertEquals(listOfNotNull(picked), activity.viewModel.exportParamsHolder.params!!.musicEffects.map(::heard))
        return activity
    }

    /**
     * On "brief", pulse's row picked, its cut moved in by half (Save) and the music volume dragged to 30 % (Save); the
     * sounds panel closed by its bar. Next, then Back on the cover: the screen built again keeps pulse, its start and
     * 0.3. Back there, "Update draft", and the draft's picture in the drafts list: the reopened draft keeps them too.
     */
    private fun thePickedSoundComesBackAfterTheCoverAndInTheDraft() {
        val clipping = adjust.openAdjustPanel()
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        val cut = binding.surface
        EditorStart.drag(cut.trackCut, EditorStart.middleX(cut.trackCut), -cut.trackCut.width / 2f)
        EditorStart.tap((cut.content as OverlayRowBinding).secondaryView)
        job.idleUntil { !cut.root.isShown && binding.sidePanel.root.isShown }
        EditorStart.tap(binding.sidePanel.recommendedSoundVolumeView)
        job.idleUntil { binding.previewPanel.root.isShown }
        job.drag(binding.previewPanel.volumeSeekBar, 30)
        EditorStart.tap(binding.previewPanel.rowBinding.secondaryView)
        job.idleUntil { !binding.previewPanel.root.isShown && binding.sidePanel.root.isShown }
        EditorStart.tap(binding.actionBar)
        val storage = manager.sessionProvider.sessionHelper as SessionFileEditor
        val picked = heard(manager.selectedEffect)!!
        assertEquals(listOf(job.service.baseUrl + "tracks/pulse", 0.3f), listOf(picked[0], picked[2]))
        job.idleUntil { heard(storage.deserializePrireNixSession()?.serailizableThemes?.musicEffect?.music) == picked }
        assertKeptAfterTheCoverAndInTheDraft(clipping, picked)
    }

    /**
     * Next on [clipping], then Back on the cover; Back there, Back on the screen and "Update draft", the drafts list's
     * new draft: each screen built again is [assertRestored] with [picked]; the reopened draft's activity.
     */
    private fun assertKeptAfterTheCoverAndInTheDraft(clipping: PrireNixFragment, picked: List<Any?>?): WelveFenActivity {
        val activity = clipping.requireActivity() as WelveFenActivity
        EditorStart.tap(clipping.binding.footerControls.secondary)
        backFromTheCover(activity)
        assertRestored(activity, picked)

        // Back on the cover again, then Back on the screen and its popup's "Update draft"; the drafts list's new draft.
        backFromTheCover(activity)
        shownClipping(activity)
        val drafts = GlobalContext.get().get<DraftsManager>()
        val before = drafts.draftsFlow.value
        EditorStart.pressBack()
        EditorStart.tap(WindowManagerGlobal.getInstance().windowViews.mapNotNull { it.findViewById<View>(R.id.editor_update_draft_button) }.single())
        job.idleUntil { drafts.draftsFlow.value.any { draft -> before.none { it.hasSameCreationTime(draft) } } }
        return assertRestored(EditorStart.openNewDraft(activity, drafts, before), picked)
    }

    /**
     * On "brief", the sounds panel closed by its bar and the remove cross tapped: no music. Next, then Back on the
     * cover: the screen built again keeps no music. Back there, "Update draft", the draft's picture: the reopened draft
     * keeps none too; Back on the cover once more, the music button and pulse's row still make pulse the music.
     */
    private fun theRemovedMusicStaysRemovedAfterTheCoverAndInTheDraft() {
        val clipping = adjust.openSoundsPanelOnThreeThemes()
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        EditorStart.tap(binding.actionBar)
        job.idleUntil { !binding.sidePanel.root.isShown && binding.overlayImage.isShown }
        EditorStart.tap(binding.overlayImage)
        val storage = manager.sessionProvider.sessionHelper as SessionFileEditor
        job.idleUntil { played(clipping).isEmpty() && storage.deserializePrireNixSession()?.serailizableThemes?.musicEffect == null }
        assertEquals(null, manager.selectedEffect)
        assertEquals(null, storage.deserializePrireNixSession()!!.serailizableThemes.musicEffect)
        val list = assertKeptAfterTheCoverAndInTheDraft(clipping, null)

        backFromTheCover(list)
        val reopened = shownClipping(list)
        EditorStart.tap(reopened.binding.titledImage)
        adjust.pickPulse(reopened)
        job.idleUntil { played(reopened).size == 1 }
        assertEquals(listOf(job.service.baseUrl + "tracks/pulse"), played(reopened).map { it!![0] })
        assertEquals("pulse", reopened.binding.titledImage.binding.titledImageText.text.split(" - ").first())
    }
}
