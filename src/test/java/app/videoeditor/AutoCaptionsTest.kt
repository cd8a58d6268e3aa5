package app.videoeditor

import android.graphics.Typeface
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.viewModelScope
import app.captions.model.CaptionsFailure
import app.captions.model.CaptionsProgress
import app.captions.model.CaptionsReady
import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsStyleEditing
import app.captions2.CaptionsViewModel
import app.editor.session.SerializableTextEffect
import app.effects.model.TextEffect
import app.effects.media.SourceType
import app.gallery.host.TextAlignment
import app.track.EntryPoint
import app.track.VideoRecordRange
import captions2.CaptionViewHolder
import com.fenriro.sdk.ve.flow.WelveFenActivity
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import permissions.Permissions
import transcribe.LocalTranscribeService

/**
 * Captions in the V2 editor. Automatic captions: with the captions' key from the host, the video editor's activity
 * sets the captions API up (the transcription service is the local stand-in, through the setting
 * transcribe.base.url); the editor's request (in the V2 editor, the add of the captions panel that its captions tool
 * opens) extracts the clip's audio, uploads it and has it transcribed, and the captions sheet's view model (its loader
 * started as the sheet starts it) turns the words into timed captions. Editing: two captions' words typed on the captions sheet's editing
 * sheet reach the editor, the timeline and the session, the sheet's style reaches every caption, the sheet deletes them all, and of two captions
 * picked on the timeline the second is deleted from the captions panel; the sheet's check makes a word's change one undo step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [io.ion.app.NativeDevice::class])
class AutoCaptionsTest {
    private val service = LocalTranscribeService().start()

    @After
    fun stop() {
        service.close()
        System.clearProperty("transcribe.base.url")
        EditorStart.stop()
    }

    /** The captions of a clip whose audio sounds (at [level], 0 for a silent clip) for 1 s, is quiet for [quietMs] (3.5 s) and sounds for 1 s again. */
    private fun transcribed(editorV2: Boolean = false, quietMs: Int = 3_500, level: Byte = 1, onSheet: (CaptionsBottomSheet) -> Unit = {}): Triple<EditorV2ViewModel, CaptionsViewModel, WelveFenActivity> {
        System.setProperty("transcribe.base.url", service.baseUrl)
        // The device's one system font (Robolectric's graphics have none).
        ReflectionHelpers.getStaticField<MutableMap<String, Typeface>>(Typeface::class.java, "sSystemFontMap")["sans-serif"] = Typeface.DEFAULT
        val intent = EditorStart.launch().putExtra("EXTRA_ENTRY_POINT", if (editorV2) EntryPoint.TRIMMER else EntryPoint.DRAFTS)
        intent.putExtra("EXTRA_BUNDLE", Bundle().apply { putString("ARG_API_KEY_V2", "key"); putBoolean("EXTRA_USE_EDITOR_V2", editorV2) })
        // The launcher's clip; its audio at the 8,000 bytes a second that the stand-in reads.
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val durationMs = 2_000 + quietMs
        val audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 1).apply { setLong(MediaFormat.KEY_DURATION, durationMs * 1_000L) }
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, durationMs * 1_000L) }
        // The trimmer opens the V2 editor on the clip, a 720x1280 video, with storage granted.
        if (editorV2) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
        if (editorV2) for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), audio, ByteArray(8_000) { level } + ByteArray(quietMs * 8) + ByteArray(8_000) { level })
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        EditorStart.idleUntil { !editorV2 || activity.supportFragmentManager.fragments.isNotEmpty() }
        val editor = GlobalContext.get().get<EditorV2ViewModel>()
        val captions = GlobalContext.get().get<CaptionsViewModel>()
        val range = VideoRecordRange(durationMs = durationMs.toLong(), speed = 1f, sourceUri = clip, type = SourceType.GALLERY, pipApplied = false, containsAudio = true)

        var failed = { false }
        if (editorV2) {
            // The V2 editor's captions tool, then its panel's add: the request, and the captions sheet that loads them.
            val screen = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
            // The sheet goes to onSheet once its view is made, before its state first shows on it.
            screen.childFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, v: android.view.View, savedInstanceState: Bundle?) {
                    if (f is CaptionsBottomSheet) onSheet(f)
                }
            }, false)
            val sheet = activity.openedCaptionsSheet()
            failed = { sheet.viewModel.bottomSheetState.value is CaptionsFailure }
        } else {
            editor.viewModelScope.launch { CaptionsRecognitionTask(null, editor, listOf(range))(this) }
            captions.captionsLoader.load(captions.viewModelScope)
        }
        repeat(2) { EditorStart.idleUntil { captions.effectsManager.getCaptionEffects().isNotEmpty() || failed() } }
        return Triple(editor, captions, activity)
    }

    /** The V2 editor's captions tool, then its panel's add: the captions sheet, which loads the clip's captions. */
    private fun WelveFenActivity.openedCaptionsSheet(): CaptionsBottomSheet {
        val screen = supportFragmentManager.fragments.single() as EditorV2Fragment
        tap(screen.binding.effectsRecyclerView, screen.mainAdapter.currentList.indexOfFirst { (it as app.media3.CheckableData<*>).data == app.captions2.EditorTool.CAPTIONS })
        tap(screen.binding.captionsRecyclerView, 0)
        return screen.childFragmentManager.findFragmentByTag("CaptionsBottomSheet") as CaptionsBottomSheet
    }

    /** Taps the row of [index] in [list], laid out as on a 1080 px wide screen. */
    private fun tap(list: androidx.recyclerview.widget.RecyclerView, index: Int) {
        val exactly = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
        list.run { scrollToPosition(index); measure(exactly(1080), exactly(400)); layout(0, 0, 1080, 400) }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun theClipsSoundBecomesTimedCaptions() {
        val (_, captions) = transcribed()

        assertEquals(
            listOf(Triple(0L, 1_000L, "word1"), Triple(4_500L, 1_000L, "word2")),
            captions.effectsManager.getCaptionEffects().map { Triple(it.startOnTimelineMs, it.effectDurationMs, it.appearanceParams.text) }
        )
    }

    /** The V2 editor's captions sheet, open over the captions that its captions tool made. */
    private fun WelveFenActivity.captionsSheet() =
        (supportFragmentManager.fragments.single() as EditorV2Fragment).childFragmentManager.fragments.single() as CaptionsBottomSheet

    @Test
    fun theStyleReachesEveryCaptionAndTheSheetDeletesThem() {
        val (_, captions, activity) = transcribed(editorV2 = true)
        captions.onBottomSheetStateChanged(CaptionsStyleEditing)

        captions.updateAllStyles(captions.buildCaptionsStyle().copy(alignment = TextAlignment.RIGHT, hasBackground = true))
        val styled = captions.effectsManager.getCaptionEffects().map { it.appearanceParams }
        // The sheet's delete, confirmed.
        val sheet = activity.captionsSheet()
        sheet.binding.iconA.performClick()
        EditorStart.idleUntil { sheet.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")?.view != null }
        sheet.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")!!.requireView()
            .findViewById<android.view.View>(io.ion.app.R.id.alertPositiveButton).performClick()
        EditorStart.idleUntil { captions.effectsManager.getCaptionEffects().isEmpty() }

        assertEquals(listOf("word1" to TextAlignment.RIGHT.code, "word2" to TextAlignment.RIGHT.code), styled.map { it.text to it.alignmentType })
        assertEquals(listOf(true, true), styled.map { it.isTextFillBackground })
        assertEquals(emptyList<Any>(), captions.effectsManager.getCaptionEffects())
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        assertEquals(emptyList<Any>(), editor.binding.timelineView.binding.effectsTimeline.timelineEffects.filter { (it as? app.effects.model.TextEffect)?.isCaption == true })
    }

    @Test
    fun theSecondOfTwoCaptionsPickedOnTheTimelineIsDeleted() {
        // A clip of 9.5 s: the second caption, at 8.5 s, stands past the first screen.
        val (_, captions, activity) = transcribed(editorV2 = true, quietMs = 7_500)
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        val strip = editor.binding.timelineView.binding.videoContainer

        // The two captions tapped on the timeline one after the other (the second once the strip is dragged until it
        // stands under the playhead): the captions panel offers the one picked last's delete, which asks to confirm.
        for (caption in captions.effectsManager.getCaptionEffects()) {
            if (caption.startOnTimelineMs > 0) EditorStart.drag(strip, strip.rootView.width / 2f, -(caption.startOnTimelineMs * strip.pixelsPerUnit).toFloat())
            EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, caption)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
        EditorStart.tap(EditorStart.enabledEntry(editor.binding.captionsRecyclerView, 1))
        EditorStart.idleUntil { editor.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog")?.view != null }
        editor.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog")!!.requireView()
            .findViewById<android.view.View>(io.ion.app.R.id.deleteButton).performClick()
        EditorStart.idleUntil { captions.effectsManager.getCaptionEffects().size == 1 }

        assertEquals(listOf("word1"), captions.effectsManager.getCaptionEffects().map { it.appearanceParams.text })
        // Off the timeline too.
        val timelineCaptions = { editor.binding.timelineView.binding.effectsTimeline.timelineEffects.filter { (it as? app.effects.model.TextEffect)?.isCaption == true } }
        EditorStart.idleUntil { timelineCaptions().size == 1 }
        assertEquals(captions.effectsManager.getCaptionEffects().map { it.uuid }, timelineCaptions().map { it.uuid })
    }

    @Test
    fun theCaptionsSheetsCloseReturnsToTheToolRowEachTime() {
        val (_, captions, activity) = transcribed(editorV2 = true)
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        // The sheet's close tapped where it stands: the screen's state, the tool row and the captions panel after it.
        fun close(): List<Any?> {
            EditorStart.tap((editor.childFragmentManager.findFragmentByTag("CaptionsBottomSheet") as CaptionsBottomSheet).binding.iconB)
            return listOf(editor.viewModel.currentScreenState(), editor.binding.effectsRecyclerView.isShown, editor.binding.captionsRecyclerView.isShown)
        }
        val closes = mutableListOf(close())
        // The filters tool's first filter, Done, and its panel's arrow; then for each caption: its chip (the strip dragged
        // until it stands under the playhead), the captions panel's sheet row and the close.
        editor.pickTheFirstFilter()
        EditorStart.tap(editor.binding.effectsBack)
        val strip = editor.binding.timelineView.binding.videoContainer
        for (caption in captions.effectsManager.getCaptionEffects()) {
            if (caption.startOnTimelineMs > 0) EditorStart.drag(strip, strip.rootView.width / 2f, -(caption.startOnTimelineMs * strip.pixelsPerUnit).toFloat())
            EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, caption)
            // Once the panel shows the caption's Delete (its sheet row stood as the captions' Add until then).
            EditorStart.enabledEntry(editor.binding.captionsRecyclerView, 1)
            EditorStart.tap(EditorStart.enabledEntry(editor.binding.captionsRecyclerView, 0))
            EditorStart.idleUntil { editor.childFragmentManager.findFragmentByTag("CaptionsBottomSheet")?.view?.isShown == true }
            closes += close()
        }

        assertEquals(List(3) { listOf(PreviewState.DEFAULT, true, false) }, closes)
    }

    @Test
    fun theCaptionsSheetClosedBeforeItsListsSettleThrowsNothingWhenTheyDo() {
        // The lists' diffs off the main thread held until the sheet is closed, as on a slow device.
        val held = mutableListOf<Runnable>()
        val diffs = androidx.recyclerview.widget.AsyncDifferConfig.Builder::class.java.getDeclaredField("sDiffExecutor").apply { isAccessible = true }
        val before = diffs.get(null)
        diffs.set(null, java.util.concurrent.Executor { synchronized(held) { held += it } })
        try {
            val (_, _, activity) = transcribed(editorV2 = true)
            val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
            EditorStart.tap((editor.childFragmentManager.findFragmentByTag("CaptionsBottomSheet") as CaptionsBottomSheet).binding.iconB)
            synchronized(held) { held.toList().also { held.clear() } }.forEach(Runnable::run)
            org.robolectric.shadows.ShadowLooper.idleMainLooper()

            assertEquals(listOf(PreviewState.DEFAULT, true), listOf(editor.viewModel.currentScreenState(), editor.binding.effectsRecyclerView.isShown))
        } finally {
            diffs.set(null, before)
        }
    }

    /**
     * The captions sheet's style button, then the helvetica row of its typefaces, each tapped where it stands (the device
     * with a second font): the row shows checked, and the captions take helvetica in the editor and the session, with
     * nothing thrown on any thread.
     */
    @Test
    fun aTappedTypefaceRowIsCheckedAndGivenToTheCaptions() {
        val uncaught = EditorStart.withFontCatching("helvetica") {
            val (editor, _, activity) = transcribed(editorV2 = true)
            val row = EditorStart.tapTypefaceRow(activity.captionsSheet(), "helvetica")

            assertEquals(listOf(true, "helvetica"), listOf(row.isActivated, (row as android.widget.TextView).text.toString()))
            val manager = editor.effectsManager
            assertEquals(List(2) { listOf("helvetica", "helvetica") }, manager.inEditorAndSession { it.textFontName })
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /**
     * The captions sheet's style button, then its style row's colour button, a colour, the alignment and the fill, each
     * tapped where it stands (the device with 33 fonts): every caption takes the colour, the alignment step and the fill in
     * the editor and the session, with nothing thrown on any thread.
     */
    @Test
    fun theStyleRowsColourAlignmentAndFillReachEveryCaption() {
        val uncaught = EditorStart.withFontCatching(*Array(32) { "font$it" }) {
            val (editor, _, activity) = transcribed(editorV2 = true)
            val style = EditorStart.tapColourAlignmentAndFill(activity.captionsSheet(), 3)

            val manager = editor.effectsManager
            assertEquals(List(2) { listOf(style, style) }, manager.inEditorAndSession(EditorStart::styleOf))
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /** The editing sheet that the captions sheet's edit, tapped where it stands, opens over the two captions. */
    private fun WelveFenActivity.editingSheetByFinger(): CaptionsEditingBottomSheet {
        val editor = supportFragmentManager.fragments.single() as EditorV2Fragment
        EditorStart.tap(captionsSheet().binding.iconD)
        EditorStart.idleUntil { (editor.childFragmentManager.findFragmentByTag("CaptionsV2BottomSheet") as CaptionsEditingBottomSheet?)?.binding?.list?.findViewHolderForAdapterPosition(1) != null }
        return editor.childFragmentManager.findFragmentByTag("CaptionsV2BottomSheet") as CaptionsEditingBottomSheet
    }

    @Test
    fun aTappedCaptionRowIsTheOneEdited() {
        val (_, _, activity) = transcribed(editorV2 = true)
        val editing = activity.editingSheetByFinger()

        EditorStart.tap(editing.binding.list.findViewHolderForAdapterPosition(1)!!.itemView)

        assertEquals("word2", editing.viewModel.selectedCaption?.text)
        assertEquals(listOf(false, true), editing.viewModel.previewCaptions.value!!.map { it.checked })
    }

    /** Word [index]'s field tapped where it stands, then its word deleted and [word] typed, by a keyboard's keys. */
    private fun CaptionsEditingBottomSheet.type(index: Int, word: String) {
        val field = { (binding.list.findViewHolderForAdapterPosition(index) as CaptionViewHolder).binding.captionsSegment }
        EditorStart.tap(field())
        // Typed once the list shows the row as the one edited (its diff is worked out off the main thread).
        EditorStart.idleUntil { field().isFocusableInTouchMode }
        // The keys go to the sheet's window, as a keyboard's do.
        EditorStart.type(binding.root, word, *IntArray(field().text.length) { KeyEvent.KEYCODE_DEL })
    }

    /** The second caption's word, then the first's, typed over on the editing sheet, and its Apply. */
    private fun twoEditedWordsReachTheEditorTheTimelineAndTheSession() {
        val (_, _, activity) = transcribed(editorV2 = true)
        val editing = activity.editingSheetByFinger()
        editing.type(1, "lagoon")
        editing.type(0, "dawn")
        EditorStart.tap(editing.binding.iconB)
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        val timeline = { editor.binding.timelineView.binding.effectsTimeline.timelineEffects.filter { (it as? TextEffect)?.isCaption == true }.map { (it as TextEffect).appearanceParams.text } }
        EditorStart.idleUntil { timeline() == listOf("dawn", "lagoon") }

        val manager = editor.viewModel.effectsManager
        assertEquals(List(2) { listOf("dawn", "lagoon") }, manager.inEditorAndSession { it.text })
        assertEquals(listOf("dawn", "lagoon"), timeline())
    }

    /**
     * Word2 typed over as "lagoon" on the editing sheet, its Apply, then the captions sheet's check, each tapped where it
     * stands: one undo step, the undo button lit; Undo brings word2 back in the editor and the session, Redo lagoon.
     */
    @Test
    fun theChecksWordChangeIsOneUndoStep() {
        val (_, captions, activity) = transcribed(editorV2 = true)
        val editing = activity.editingSheetByFinger()
        editing.type(1, "lagoon")
        EditorStart.tap(editing.binding.iconB)
        EditorStart.tap(activity.captionsSheet().binding.iconC)
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        val lit = editor.binding.undoViewContainer.isEnabled
        val manager = captions.effectsManager
        val words = { manager.inEditorAndSession { it.text } }
        EditorStart.tap(editor.binding.undoViewContainer)
        EditorStart.idleUntil { words() == List(2) { listOf("word1", "word2") } }
        val undone = words()
        EditorStart.tap(editor.binding.redoViewContainer)
        EditorStart.idleUntil { words() == List(2) { listOf("word1", "lagoon") } }

        assertEquals(true, lit)
        assertEquals(List(2) { listOf("word1", "word2") }, undone)
        assertEquals(List(2) { listOf("word1", "lagoon") }, words())
    }

    /** The captions sheet's check, tapped where it stands over the captions as they came, adds no undo step. */
    @Test
    fun theChecksUnchangedCaptionsAddNoUndoStep() {
        val (_, _, activity) = transcribed(editorV2 = true)
        EditorStart.tap(activity.captionsSheet().binding.iconC)

        assertEquals(false, (activity.supportFragmentManager.fragments.single() as EditorV2Fragment).binding.undoViewContainer.isEnabled)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun twoEditedCaptionWordsReachTheEditorOn320x470() = twoEditedWordsReachTheEditorTheTimelineAndTheSession()

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun twoEditedCaptionWordsReachTheEditorOn411x891() = twoEditedWordsReachTheEditorTheTimelineAndTheSession()

    /** Each caption's [read] of its look, in the editor and then in the session. */
    private fun <T> editor.effects.VideoEffectsManager.inEditorAndSession(read: (jallalio.TextAppearanceParams) -> T) =
        listOf(getCaptionEffects().map { read(it.appearanceParams) }, editorSession.objects.filterIsInstance<SerializableTextEffect>().map { read(it.appearanceParams) })

    /**
     * Before the first progress the sheet shows no state's views; while the clip's words are made, the processing's
     * alone, its indicator at each progress; once they come, the preview's alone.
     */
    @Test
    fun theSheetShowsTheProcessingWithItsProgressThenThePreviewAlone() {
        val processing = mutableListOf<Boolean>()
        val beforeProgress = mutableListOf<Set<android.view.View>>()
        val (_, _, activity) = transcribed(editorV2 = true) { sheet ->
            sheet.viewModel.bottomSheetState.observe(sheet.viewLifecycleOwner) { state ->
                if (state == CaptionsSheetHidden) beforeProgress += sheet.visibleStateViews()
                if (state is CaptionsProgress) processing += sheet.visibleStateViews() == sheet.processingViews && sheet.binding.progressIndicator.progress == state.progress
            }
        }
        val sheet = activity.captionsSheet()
        EditorStart.idleUntil { sheet.binding.iconF.isShown }

        assertEquals(listOf(emptySet<android.view.View>()), beforeProgress)
        assertTrue("processing shown with its progress: $processing", processing.isNotEmpty() && processing.all { it })
        assertEquals(sheet.previewViews, sheet.visibleStateViews())
    }

    /** Of [views], those that don't stand wholly within their window's visible frame, shown and with a size, as a finger finds them. */
    private fun offScreen(vararg views: android.view.View) = views.filterNot { view ->
        val frame = android.graphics.Rect().also(view.rootView::getWindowVisibleDisplayFrame)
        val at = IntArray(2).also(view::getLocationOnScreen)
        view.isShown && view.width > 0 && view.height > 0 && frame.contains(android.graphics.Rect(at[0], at[1], at[0] + view.width, at[1] + view.height))
    }.map { "${it.resources.getResourceEntryName(it.id)} at ${IntArray(2).also(it::getLocationOnScreen).toList()} ${it.width}x${it.height} shown ${it.isShown}" }

    /**
     * A silent clip: while its words are made, the progress bar (at each progress) and its title stand on screen; with no
     * speech heard, the language and the retry, whose tap where it stands closes the sheet (no captions to restart). The
     * sheet opened again with the service shut down fails: its languages and its check stand on screen.
     */
    private fun theProcessingNoSpeechAndFailedViewsStandOnScreen() {
        // At each progress, where its views stood once laid out (the sheet still sliding in before that).
        val processing = mutableMapOf<Int, List<String>>()
        // Only the first sheet's: the one opened again below starts from the last progress while it slides in.
        val (_, _, activity) = transcribed(editorV2 = true, level = 0) { sheet ->
            if (processing.isEmpty()) sheet.requireView().viewTreeObserver.addOnGlobalLayoutListener {
                val state = sheet.viewModel.bottomSheetState.value
                val bar = sheet.binding.progressIndicator
                if (state is CaptionsProgress) processing[state.progress] = offScreen(bar, sheet.binding.titleText) + listOfNotNull("progress ${bar.progress}".takeIf { bar.progress != state.progress })
            }
        }
        val sheet = activity.captionsSheet()
        EditorStart.idleUntil { sheet.viewModel.bottomSheetState.value == CaptionsFailure.EMPTY }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val noSpeech = offScreen(sheet.binding.textA, sheet.binding.textC)
        EditorStart.tap(sheet.binding.textC)
        EditorStart.idleUntil { !sheet.isAdded }
        val closed = !sheet.isAdded
        service.close()
        val failed = activity.openedCaptionsSheet()
        val language = { failed.binding.firstList.findViewHolderForAdapterPosition(0)?.itemView }
        EditorStart.idleUntil { failed.viewModel.bottomSheetState.value == CaptionsFailure.ERROR && language()?.isShown == true }

        assertTrue("processing on screen at its progress: $processing", processing.isNotEmpty() && processing.values.all { it.isEmpty() })
        assertEquals(emptyList<String>(), noSpeech)
        assertTrue("the retry closes the sheet", closed)
        assertEquals(CaptionsFailure.ERROR, failed.viewModel.bottomSheetState.value)
        assertEquals(emptyList<String>(), offScreen(failed.binding.firstList, language() ?: failed.binding.firstList, failed.binding.iconC))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theProcessingNoSpeechAndFailedViewsStandOnScreenOn320x470() = theProcessingNoSpeechAndFailedViewsStandOnScreen()

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theProcessingNoSpeechAndFailedViewsStandOnScreenOn411x891() = theProcessingNoSpeechAndFailedViewsStandOnScreen()

    /**
     * The style button, then a typeface (helvetica), tapped where they stand: Back brings the preview back and the
     * captions their starting typeface (editor and session), without asking anything; Back on the preview asks to
     * discard. The style editing again with helvetica, its check keeps helvetica.
     */
    @Test
    fun theStyleEditingsBackRestoresTheStartingStyleAndItsCheckKeepsTheNewOne() {
        val uncaught = EditorStart.withFontCatching("helvetica") {
            val (editor, _, activity) = transcribed(editorV2 = true)
            val sheet = activity.captionsSheet()
            val manager = editor.effectsManager
            val typefaces = { manager.inEditorAndSession { it.textFontName } }
            val alert = { sheet.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment") }
            EditorStart.tapTypefaceRow(sheet, "helvetica")
            assertEquals(List(2) { listOf("helvetica", "helvetica") }, typefaces())

            EditorStart.pressBack()
            assertNull(alert())
            assertEquals(List(2) { listOf("sans-serif", "sans-serif") }, typefaces())
            assertEquals(listOf(CaptionsReady, sheet.previewViews), listOf(sheet.viewModel.bottomSheetState.value, sheet.visibleStateViews()))
            EditorStart.pressBack()
            EditorStart.idleUntil { alert()?.view != null }
            assertTrue(alert()?.view != null)

            EditorStart.tap(alert()!!.requireView().findViewById(io.ion.app.R.id.alertNegativeButton))
            EditorStart.idleUntil { alert() == null }
            EditorStart.tapTypefaceRow(sheet, "helvetica")
            EditorStart.tap(sheet.binding.iconC)
            assertEquals(List(2) { listOf("helvetica", "helvetica") }, typefaces())
            // The check hides the sheet; the first caption's chip and the captions panel's sheet row open it again on the preview alone.
            EditorStart.idleUntil { !sheet.isAdded }
            val screen = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
            EditorStart.tapChip(screen.binding.timelineView.binding.effectsTimeline, manager.getCaptionEffects().minBy { it.startOnTimelineMs })
            EditorStart.enabledEntry(screen.binding.captionsRecyclerView, 1)
            EditorStart.tap(EditorStart.enabledEntry(screen.binding.captionsRecyclerView, 0))
            val reopened = { screen.childFragmentManager.findFragmentByTag("CaptionsBottomSheet") as CaptionsBottomSheet? }
            EditorStart.idleUntil { reopened()?.view?.isShown == true }
            assertFalse(sheet.isAdded)
            assertEquals(reopened()!!.previewViews, reopened()!!.visibleStateViews())
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /**
     * On the preview the captions' words stand as rows on screen, in their order; once the editing sheet's second caption
     * is tapped where it stands and the player plays it, the preview's list brings that caption's row to its top.
     */
    @Test
    fun thePreviewShowsTheWordsOnScreenAndFollowsThePlayingCaption() {
        val (_, _, activity) = transcribed(editorV2 = true)
        val sheet = activity.captionsSheet()
        val list = sheet.binding.captionsPreviewList
        val word = { index: Int -> (list.findViewHolderForAdapterPosition(index) as captions2.LabelViewHolder?)?.binding?.captionsSegment }
        EditorStart.idleUntil { word(1)?.isShown == true }
        assertEquals(listOf("word1" to true, "word2" to true), (0..1).map { word(it)?.run { text.toString() to offScreen(this).isEmpty() } })

        EditorStart.tap(activity.editingSheetByFinger().binding.list.findViewHolderForAdapterPosition(1)!!.itemView)
        // Robolectric's player draws no frame, so it reports no position: the test reports the one the playing player would.
        sheet.viewModel.videoPlayerHelper.positionFlow.value = 4_600L
        // The first row shown, and where the second stands in the list.
        val top = { (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() to list.findViewHolderForAdapterPosition(1)?.itemView?.top }
        repeat(20) { if (top() != 1 to 0) org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        assertEquals(1 to 0, top())
    }

    /**
     * With no caption picked, the preview marks and brings to its top the caption under the playhead (handed in as the
     * device's player hands it); word1 picked on the editing sheet and its play tapped where they stand, playback pauses
     * at its end (the sheet's play button shows it), and a tick past it seeks the player back to its end.
     */
    @Test
    fun thePreviewFollowsThePlayheadAndAPickedCaptionStopsAtItsEnd() {
        val (_, _, activity) = transcribed(editorV2 = true)
        val sheet = activity.captionsSheet()
        val list = sheet.binding.captionsPreviewList
        val helper = sheet.viewModel.videoPlayerHelper
        EditorStart.idleUntil { list.findViewHolderForAdapterPosition(1)?.itemView?.isShown == true }
        val playhead = { ms: Int -> helper.playerListener.onPosition(ms); repeat(10) { org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) } }
        val marked = { (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() to sheet.viewModel.playableCaptionSegment.value }
        playhead(4_600)
        val atWord2 = marked()
        playhead(300)
        val atWord1 = marked()

        val editing = activity.editingSheetByFinger()
        val row = { editing.binding.list.findViewHolderForAdapterPosition(0) as CaptionViewHolder }
        EditorStart.tap(row().itemView)
        // The picked row shows its play button at its next layout.
        EditorStart.idleUntil { row().binding.playButton.run { isShown && width > 0 } }
        EditorStart.tap(row().binding.playButton)
        val playing = mutableListOf(sheet.binding.iconE.isSelected)
        for (ms in listOf(900, 1_000)) { playhead(ms); playing += sheet.binding.iconE.isSelected }
        playhead(1_100)
        // Where the player stands, read on its own thread.
        val thread = ReflectionHelpers.getField<app.video.player.VideoPlayerThread>(helper.player, "playbackThread")
        val at = java.util.concurrent.ArrayBlockingQueue<Long>(1).also { helper.player!!.handler!!.post { it.put(thread.playerWrapper.getPositionMs()) } }

        assertEquals(listOf(1 to app.captions.model.CaptionPosition(1, true), 0 to app.captions.model.CaptionPosition(0, true)), listOf(atWord2, atWord1))
        assertEquals(listOf(true, true, false), playing)
        assertEquals(1_000L, at.poll(5, java.util.concurrent.TimeUnit.SECONDS))
    }
}
