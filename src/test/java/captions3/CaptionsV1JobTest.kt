package captions3

import android.graphics.Typeface
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import app.captions.model.CaptionsFailure
import app.captions.model.CaptionsProgress
import app.captions.model.CaptionsReady
import app.di8.TimelineEditorFragment
import app.editor.session.SerializableTextEffect
import app.editor.session.SessionFileEditor
import app.editor3.EditorFragment
import app.effects.model.TextEffect
import app.track.EntryPoint
import app.videoeditor.CaptionsBottomSheet
import app.videoeditor.EditorStart
import app.videoeditor.visibleStateViews
import captions.CaptionsEditingSheet
import io.ion.app.R
import jallalio.TextAppearanceParams
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.effects.TimelineEffectEditorAction
import editor.effects.TimelineEffectEditorActionButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
 * Automatic captions in the V1 editor, through the V1 captions API, whose upload and transcribe URLs and key the host
 * hands in through the video editor's extras (here the local transcription stand-in). The editor's captions button
 * opens the text effects' timeline editor; its captions action extracts the clip's audio, uploads it and has it
 * transcribed, and the words become timed caption effects on the video, under one captions sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [io.ion.app.NativeDevice::class])
class CaptionsV1JobTest {
    internal val service = LocalTranscribeService().start()

    @After
    fun stop() {
        service.close()
        EditorStart.stop()
    }

    /** Audio at the stand-in's 8,000 bytes a second that sounds 0-0.8 s, 4.5-5.3 s and 9.8-10.6 s: word1, word2 and word3. */
    private val threeWords = ByteArray(6_400) { 1 } + ByteArray(29_600) + ByteArray(6_400) { 1 } + ByteArray(36_000) + ByteArray(6_400) { 1 }

    /**
     * The V1 editor on a clip whose audio is [sound] (by default it sounds for 1 s, is quiet for 3.5 s and sounds for 1 s
     * again); its captions asked for.
     */
    internal fun captionsAskedFor(uploadUrl: String, sound: ByteArray = ByteArray(8_000) { 1 } + ByteArray(28_000) + ByteArray(8_000) { 1 }): TimelineEditorFragment {
        // The device's one system font (Robolectric's graphics have none).
        ReflectionHelpers.getStaticField<MutableMap<String, Typeface>>(Typeface::class.java, "sSystemFontMap")["sans-serif"] = Typeface.DEFAULT
        val intent = EditorStart.launch().putExtra("EXTRA_ENTRY_POINT", EntryPoint.EDITOR).putExtra("EXTRA_BUNDLE", Bundle().apply {
            putString("ARG_API_KEY", "key")
            putString("ARG_CAPTIONS_UPLOAD_URL", uploadUrl)
            putString("ARG_CAPTIONS_TRANSCRIBE_URL", service.baseUrl + "v1/transcribe")
        })
        // The launcher's clip, a 720x1280 video; its audio at the 8,000 bytes a second that the stand-in reads.
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, sound.size * 125L) }
        val audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 1).apply { setLong(MediaFormat.KEY_DURATION, sound.size * 125L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), audio, sound)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment

        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.editorCaptionsBtn)
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") != null }
        val texts = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
        tapCaptions(texts)
        return texts
    }

    /** The timeline editor's captions action, tapped where it stands on screen. */
    private fun tapCaptions(texts: TimelineEditorFragment) = tapAction(texts) { it is TimelineEffectEditorAction.Captions }

    /** The timeline editor's action that [kind] picks, tapped where it stands on screen. */
    private fun tapAction(texts: TimelineEditorFragment, kind: (TimelineEffectEditorAction) -> Boolean) {
        fun action() = texts.binding.timelineList.children.singleOrNull { kind((it.tag as TimelineEffectEditorActionButton).action) }
        EditorStart.idleUntil { action() != null }
        EditorStart.touch(action()!!)
    }

    private fun TimelineEditorFragment.captionsSheets() = requireActivity().supportFragmentManager.fragments.filterIsInstance<CaptionsBottomSheet>()

    /** Back, as the device sends it, on the captions sheet's window. */
    private fun TimelineEditorFragment.closeCaptionsSheet() {
        val sheet = captionsSheets().single().requireDialog().window!!.decorView
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) sheet.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        EditorStart.idleUntil { captionsSheets().isEmpty() }
    }

    @Test
    fun theClipsSoundBecomesTimedCaptionsOnTheVideo() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        repeat(2) { EditorStart.idleUntil { texts.viewModel.getSelectedEffects().isNotEmpty() } }

        assertEquals(
            listOf(Triple(0L, 1_000L, "word1"), Triple(4_500L, 1_000L, "word2")),
            texts.viewModel.getSelectedEffects().filterIsInstance<TextEffect>().map { Triple(it.startOnTimelineMs, it.effectDurationMs, it.appearanceParams.text) }
        )
        // One captions sheet stands over the timeline editor (the captions action and the captions' process both ask
        // for it), and Back on the sheet's window closes it.
        assertEquals(1, texts.captionsSheets().size)
        texts.closeCaptionsSheet()
        assertEquals(listOf<Any>(texts), texts.requireActivity().supportFragmentManager.fragments)
    }

    /**
     * The captions action, tapped where it stands, asks "Create new captions?"; its Create, tapped where it stands, makes
     * them anew under the captions sheet. The new captions, once they have settled (a doubled collection of the
     * captions' state adds them twice, one after the other).
     */
    private fun createNewCaptions(texts: TimelineEditorFragment, first: List<Any>): List<TextEffect> {
        tapCaptions(texts)
        val alert = { texts.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")?.view }
        EditorStart.idleUntil { alert() != null }
        assertNotNull("no \"Create new captions?\" question", alert())
        EditorStart.tap(alert()!!.findViewById(R.id.alertPositiveButton))
        val remade = { texts.viewModel.getSelectedEffects().filterIsInstance<TextEffect>().filter { it.uuid !in first } }
        EditorStart.idleUntil { remade().size == 2 }
        val settled = System.currentTimeMillis() + 1_000
        EditorStart.idleUntil { System.currentTimeMillis() > settled }
        assertEquals(1, texts.captionsSheets().size)
        return remade()
    }

    /** The captions sheet closed, then Back, as the device sends it, on the editor's window: the timeline editor saves and closes. */
    private fun TimelineEditorFragment.back(): EditorFragment {
        if (captionsSheets().isNotEmpty()) closeCaptionsSheet()
        val activity = requireActivity()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        return activity.supportFragmentManager.fragments.single() as EditorFragment
    }

    /** Back, then the editor's captions button tapped where it stands: the captions editor open again on the kept captions. */
    private fun TimelineEditorFragment.reopened(): TimelineEditorFragment {
        val editor = back()
        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.editorCaptionsBtn)
        val reopened = { editor.requireActivity().supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment? }
        EditorStart.idleUntil { reopened()?.viewModel?.getSelectedEffects()?.size == 2 }
        return reopened()!!
    }

    private fun TimelineEditorFragment.editingSheet() = childFragmentManager.fragments.filterIsInstance<CaptionsEditingSheet>().singleOrNull()

    /** [word]'s chip on the timeline and its Edit, each tapped where it stands: the editing sheet's word fields, once they show. */
    private fun TimelineEditorFragment.editWord(word: String = "word2"): () -> List<EditText> {
        val chip = viewModel.getSelectedEffects().filterIsInstance<TextEffect>().single { it.appearanceParams.text == word }
        EditorStart.tapChip(binding.timeline.binding.effectsTimeline, chip)
        tapAction(this) { it is TimelineEffectEditorAction.Edit }
        val fields = { editingSheet()?.view?.findViewById<RecyclerView>(R.id.list)?.children?.map { it.findViewById<EditText>(R.id.captions_segment) }?.toList().orEmpty() }
        EditorStart.idleUntil { fields().size == viewModel.getSelectedEffects().size }
        return fields
    }

    /** Keys make word2's field "hello", and the sheet's confirm, tapped where it stands, closes the sheet. */
    private fun TimelineEditorFragment.typeHelloAndConfirm(fields: () -> List<EditText>) {
        val field = fields()[1]
        EditorStart.tap(field)
        EditorStart.type(field, "hello", *IntArray(5) { KeyEvent.KEYCODE_DEL })
        assertEquals("hello", field.text.toString())
        EditorStart.tap(editingSheet()!!.requireView().findViewById(R.id.iconB))
        EditorStart.idleUntil { editingSheet() == null }
    }

    @Test
    fun createNewCaptionsMakesTheCaptionsAgain() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
        val first = texts.viewModel.getSelectedEffects().map { it.uuid }
        texts.closeCaptionsSheet()
        val remade = createNewCaptions(texts, first)

        // The current captions replaced: the timeline editor, its timeline and (after Back) the session hold only the new ones.
        assertEquals(listOf("word1", "word2"), remade.map { it.appearanceParams.text })
        assertEquals(remade, texts.viewModel.getSelectedEffects())
        EditorStart.idleUntil { texts.binding.timeline.binding.effectsTimeline.timelineEffects.size == 2 }
        assertEquals(remade.map { it.uuid }, texts.binding.timeline.binding.effectsTimeline.timelineEffects.map { it.uuid })
        val editor = texts.back()
        val saved = (editor.viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableTextEffect>()
        assertEquals(remade.map { it.uuid }, saved.map { it.uuid })
    }

    /**
     * word2's chip and Edit, "nope" typed in its field, then Back, as the device sends it, on the editing sheet's window:
     * the words stay, editing ends as the sheet's close icon ends it, so the board shows and the preview lists every caption
     * again, and the captions action's Create opens the captions sheet, not the editing sheet.
     */
    @Test
    fun backOnTheCaptionsEditingSheetEndsEditingAsItsCloseIconDoes() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
        val first = texts.viewModel.getSelectedEffects().map { it.uuid }
        texts.closeCaptionsSheet()
        val field = texts.editWord()()[1]
        EditorStart.tap(field)
        EditorStart.type(field, "nope")
        val window = texts.editingSheet()!!.requireDialog().window!!.decorView
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        EditorStart.idleUntil { texts.editingSheet() == null }

        assertEquals(listOf("word1", "word2"), texts.viewModel.getSelectedEffects().map { (it as TextEffect).appearanceParams.text })
        assertTrue("the board stays hidden", texts.binding.board.isShown)
        // The editor's Done, tapped where it stands, opens the preview: it lists every caption again.
        EditorStart.tap(texts.binding.playbackController.findViewById(R.id.playbackDoneButton))
        assertEquals(listOf("word1" to true, "word2" to true), texts.previewRows())
        texts.closeCaptionsSheet()
        createNewCaptions(texts, first)
        assertEquals(null, texts.editingSheet())
    }

    @Test
    fun aReopenedCaptionsEditorAsksBeforeItMakesNewCaptions() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
        val first = texts.viewModel.getSelectedEffects().map { it.uuid }
        // Back on the editor, whose captions button opens the captions editor again, on the captions it saved.
        val again = texts.reopened()
        assertEquals(first, again.viewModel.getSelectedEffects().map { it.uuid })

        // Its captions action asks "Create new captions?", and Create puts the new captions in the place of the kept ones.
        val remade = createNewCaptions(again, first)
        assertEquals(listOf("word1", "word2"), remade.map { it.appearanceParams.text })
        assertEquals(remade, again.viewModel.getSelectedEffects())
    }

    /** The refused upload's failure: the captions sheet shows the failed state's views alone. */
    @Test
    fun anUploadTheServiceRefusesEndsInTheErrorState() {
        val texts = captionsAskedFor(service.baseUrl + "v1/unknown")
        EditorStart.idleUntil { texts.viewModel.captionsSheetState.value == CaptionsFailure.ERROR }

        assertEquals(CaptionsFailure.ERROR, texts.viewModel.captionsSheetState.value)
        assertEquals(emptyList<Any>(), texts.viewModel.getSelectedEffects())
        val sheet = texts.captionsSheets().single()
        assertEquals(sheet.failedViews, sheet.visibleStateViews())
    }

    /**
     * While the captions are made the sheet over the timeline editor shows the processing's views alone, its indicator
     * at each progress; once they came, the preview's alone; its style button, tapped where it stands, the style row's
     * with its typefaces, which stay.
     */
    @Test
    fun theSheetShowsOneStatesViewsAsTheCaptionsStateMoves() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.captionsSheets().singleOrNull()?.view != null }
        val sheet = texts.captionsSheets().single()
        val processing = mutableListOf<Boolean>()
        texts.viewModel.captionsSheetState.observeForever { state ->
            if (state is CaptionsProgress) processing += sheet.visibleStateViews() == sheet.processingViews && sheet.binding.progressIndicator.progress == state.progress
        }
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 && sheet.binding.iconF.isShown }

        assertTrue("processing shown with its progress: $processing", processing.isNotEmpty() && processing.all { it })
        assertEquals(sheet.previewViews, sheet.visibleStateViews())
        EditorStart.tap(sheet.binding.iconF)
        val settled = System.currentTimeMillis() + 1_000
        EditorStart.idleUntil { System.currentTimeMillis() > settled }
        assertEquals(sheet.cancelledViews + sheet.binding.fourthList, sheet.visibleStateViews())
    }

    /**
     * word2's chip on the timeline and its Edit, each tapped where it stands: the captions editor's editing sheet shows
     * the captions; keys in word2's field make it "hello", and the sheet's confirm puts the word in the editor, on its
     * timeline and (after Back) in the session, with no exception on any thread.
     */
    @Test
    fun aCaptionsWordIsEditedByKeysThroughItsEdit() {
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, failure -> uncaught.add(failure) }
        try {
            val texts = captionsAskedFor(service.baseUrl + "v1/upload")
            EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
            texts.closeCaptionsSheet()
            val fields = texts.editWord()
            assertEquals(listOf("word1", "word2"), fields().map { it.text.toString() })
            texts.typeHelloAndConfirm(fields)

            val words = listOf("word1", "hello")
            assertEquals(words, texts.viewModel.getSelectedEffects().map { (it as TextEffect).appearanceParams.text })
            EditorStart.idleUntil { texts.binding.timeline.binding.effectsTimeline.timelineEffects.map { (it as TextEffect).appearanceParams.text } == words }
            assertEquals(words, texts.binding.timeline.binding.effectsTimeline.timelineEffects.map { (it as TextEffect).appearanceParams.text })
            val editor = texts.back()
            val saved = (editor.viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableTextEffect>()
            assertEquals(words, saved.map { it.appearanceParams.text })
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    /**
     * The captions sheet's style button, then the helvetica row of its typefaces, each tapped where it stands (the device
     * with a second font): the row shows checked, and the captions (fill on) take helvetica and only helvetica, keeping
     * their fill and colour, in the captions editor and (after the style's check and Back) in the session, with nothing
     * thrown on any thread.
     */
    @Test
    fun aTappedTypefaceRowIsCheckedAndGivenToTheCaptions() {
        val look = { it: TextAppearanceParams -> listOf(it.textFontName, it.isTextFillBackground, it.foregroundColorRes) }
        val uncaught = EditorStart.withFontCatching("helvetica") {
            val texts = captionsAskedFor(service.baseUrl + "v1/upload")
            EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
            assertEquals(List(2) { listOf("sans-serif", true, 2131100632) }, texts.viewModel.getSelectedEffects().map { look((it as TextEffect).appearanceParams) })
            val sheet = texts.captionsSheets().single()
            val row = EditorStart.tapTypefaceRow(sheet, "helvetica")

            assertEquals(listOf(true, "helvetica"), listOf(row.isActivated, (row as android.widget.TextView).text.toString()))
            val helvetica = List(2) { listOf("helvetica", true, 2131100632) }
            assertEquals(helvetica, texts.viewModel.getSelectedEffects().map { look((it as TextEffect).appearanceParams) })
            EditorStart.tap(sheet.binding.iconC)
            val saved = (texts.back().viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableTextEffect>()
            assertEquals(helvetica, saved.map { look(it.appearanceParams) })
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /**
     * The captions sheet's style button, then its style row's colour button, a colour, the alignment and the fill, each
     * tapped where it stands (the device with 33 fonts): every caption takes the colour, the alignment step and the fill in
     * the captions editor and (after the style's check and Back) in the session, with nothing thrown on any thread.
     */
    @Test
    fun theStyleRowsColourAlignmentAndFillReachEveryCaption() {
        val uncaught = EditorStart.withFontCatching(*Array(32) { "font$it" }) {
            val texts = captionsAskedFor(service.baseUrl + "v1/upload")
            EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
            val sheet = texts.captionsSheets().single()
            val style = EditorStart.tapColourAlignmentAndFill(sheet, 3)

            assertEquals(listOf(style, style), texts.viewModel.getSelectedEffects().map { EditorStart.styleOf((it as TextEffect).appearanceParams) })
            EditorStart.tap(sheet.binding.iconC)
            val saved = (texts.back().viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableTextEffect>()
            assertEquals(listOf(style, style), saved.map { EditorStart.styleOf(it.appearanceParams) })
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /**
     * The captions (sans-serif, alignment 1, fill on, their colours): the sheet's style button, a colour, the alignment,
     * the fill and the serif row, each tapped where it stands, change their look; Back, as the device sends it, brings the
     * preview back and the captions their starting look, in the captions editor and (after the preview's check and Back)
     * in the session.
     */
    @Test
    fun theStyleEditingsBackBringsBackTheCaptionsStartingLook() {
        val look = { it: TextAppearanceParams -> listOf(it.textFontName, it.alignmentType, it.isTextFillBackground, it.foregroundColorRes, it.backgroundColorRes) }
        val uncaught = EditorStart.withFontCatching("serif") {
            val texts = captionsAskedFor(service.baseUrl + "v1/upload")
            EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
            val looks = { texts.viewModel.getSelectedEffects().map { look((it as TextEffect).appearanceParams) } }
            val start = List(2) { listOf("sans-serif", 1, true, 2131100632, 2131100633) }
            assertEquals(start, looks())
            val sheet = texts.captionsSheets().single()
            EditorStart.tapColourAlignmentAndFill(sheet, 3)
            val serif = sheet.viewModel.fontPickerData.value!!.indexOfFirst { it.data.name == "serif" }
            EditorStart.tap(sheet.binding.fourthList.findViewHolderForAdapterPosition(serif)!!.itemView)
            assertEquals(List(2) { "serif" }, looks().map { it[0] })

            EditorStart.pressBack()
            assertEquals(CaptionsReady, sheet.viewModel.bottomSheetState.value)
            assertEquals(start, looks())
            EditorStart.tap(sheet.binding.iconC)
            val saved = (texts.back().viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableTextEffect>()
            assertEquals(start, saved.map { look(it.appearanceParams) })
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /**
     * Captions made and kept by Back, the captions editor opened again: word2's chip and its Edit, each tapped where it
     * stands, show the kept captions in the editing sheet; keys make word2 "hello", and the sheet's confirm puts the word
     * in the editor and (after Back) in the session.
     */
    @Test
    fun inAReopenedCaptionsEditorACaptionsWordIsEditedByKeysThroughItsEdit() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
        val again = texts.reopened()
        val fields = again.editWord()
        assertEquals(listOf("word1", "word2"), fields().map { it.text.toString() })
        again.typeHelloAndConfirm(fields)

        assertEquals(listOf("word1", "hello"), again.viewModel.getSelectedEffects().map { (it as TextEffect).appearanceParams.text })
        val saved = (again.back().viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableTextEffect>()
        assertEquals(listOf("word1", "hello"), saved.map { it.appearanceParams.text })
    }
    /**
     * The captions made, the sheet over the V1 editor opened on their processing: once they came, its preview lists their
     * words as rows on screen, in their order.
     */
    @Test
    fun thePreviewOverTheV1EditorListsTheCaptionsWordsOnScreen() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
        assertEquals(listOf("word1" to true, "word2" to true), texts.previewRows())
    }

    /** The preview's rows, once its last caption's shows (or 10 s went by): each one's words, and whether it stands wholly on screen. */
    private fun TimelineEditorFragment.previewRows(): List<Pair<String, Boolean>?> {
        val list = captionsSheets().single().binding.captionsPreviewList
        val word = { index: Int -> (list.findViewHolderForAdapterPosition(index) as captions2.LabelViewHolder?)?.binding?.captionsSegment }
        val last = viewModel.getSelectedEffects().size - 1
        EditorStart.idleUntil { list.adapter?.itemCount == last + 1 && word(last)?.isShown == true }
        val onScreen = { view: android.view.View ->
            val frame = android.graphics.Rect().also(view.rootView::getWindowVisibleDisplayFrame)
            val at = IntArray(2).also(view::getLocationOnScreen)
            view.isShown && view.height > 0 && frame.contains(android.graphics.Rect(at[0], at[1], at[0] + view.width, at[1] + view.height))
        }
        return (0 until maxOf(last + 1, list.adapter?.itemCount ?: 0)).map { word(it)?.run { text.toString() to onScreen(this) } }
    }

    /**
     * word2's chip and Edit, then word2's row and its play icon, each tapped where it stands, the player's position handed
     * in as the device's player hands it (Robolectric's draws no frame): inside word2 the play icon pauses and plays again;
     * at word2's end playback pauses, and a tick past it seeks back to its end.
     */
    @Test
    fun aPickedCaptionPlaysToItsEndAndItsPlayIconPausesItInside() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload")
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 2 }
        texts.closeCaptionsSheet()
        texts.editWord()
        val row = { texts.editingSheet()!!.requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(1)!!.itemView }
        EditorStart.tap(row().findViewById(R.id.captions_segment))
        assertEquals("word2", texts.viewModel.selectedCaption?.text)
        val player = ReflectionHelpers.getField<app.video.player.VideoPlayerThread>(texts.viewModel.playerView, "playbackThread").viewportSink!!
        val playing = { org.robolectric.shadows.ShadowLooper.idleMainLooper(); texts.viewModel.isPlaying.value }
        val at = { ms: Int -> player.onPosition(ms); playing() }
        val play = { EditorStart.tap(row().findViewById(R.id.play_button)); playing() }

        assertEquals(listOf(true, true, false, true, false), listOf(play(), at(4_800), play(), play(), at(5_500)))
        org.robolectric.shadows.ShadowLog.clear()
        assertEquals(listOf(true, false), listOf(play(), at(5_600)))
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("CaptionsProcessor").any { it.msg == "Seek to caption = 5500 ms" })
    }

    /**
     * Three captions made; word2's chip and Edit, then word2's row, each tapped where it stands: its play icon, outside
     * word2 (the player reports no position here), plays from word2's start and pauses at its end (handed in as the
     * device's player hands it), where it plays word2 from its start again; inside word2 it pauses and plays on where the
     * player stands; word3's row picked, the icon plays from word3's start. The player read on its own thread.
     */
    private fun aPickedCaptionsPlayIconPlaysItFromItsStart() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload", threeWords)
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 3 }
        texts.closeCaptionsSheet()
        texts.editWord()
        val row = { index: Int -> texts.editingSheet()!!.requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(index)!!.itemView }
        val thread = ReflectionHelpers.getField<app.video.player.VideoPlayerThread>(texts.viewModel.playerView, "playbackThread")
        val state = {
            val standing = java.util.concurrent.ArrayBlockingQueue<Long>(1).also { texts.viewModel.playerView!!.handler!!.post { it.put(thread.playerWrapper.getPositionMs()) } }
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            standing.poll(5, java.util.concurrent.TimeUnit.SECONDS) to texts.viewModel.isPlaying.value
        }
        // The picked row shows its play icon at its next layout.
        val icon = { index: Int -> row(index).findViewById<android.view.View>(R.id.play_button) }
        val play = { index: Int -> EditorStart.idleUntil { icon(index).run { isShown && width > 0 } }; EditorStart.tap(icon(index)); state() }
        // The player stands at [ms] (Robolectric's plays on from nowhere) and reports it.
        val at = { ms: Int -> texts.viewModel.playerView!!.seekTo(ms); thread.viewportSink!!.onPosition(ms); state() }
        EditorStart.tap(row(1).findViewById(R.id.captions_segment))
        val word2 = listOf(play(1), at(5_300), play(1), at(4_800), play(1), play(1))
        EditorStart.tap(row(2).findViewById(R.id.captions_segment))

        assertEquals(listOf(4_500L to true, 5_300L to false, 4_500L to true, 4_800L to true, 4_800L to false, 4_800L to true), word2)
        assertEquals(9_800L to true, play(2))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aPickedCaptionsPlayIconPlaysItFromItsStartOnASmallScreen() = aPickedCaptionsPlayIconPlaysItFromItsStart()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aPickedCaptionsPlayIconPlaysItFromItsStartOnALargeScreen() = aPickedCaptionsPlayIconPlaysItFromItsStart()

    /**
     * Three captions made; word2's chip and Edit, each tapped where it stands, keys making word2 "lake", and the sheet's
     * confirm; then word1's chip and Edit, keys making word3 "sun" and word1 "moon", and the confirm: after each, the
     * editor's Done, tapped where it stands, opens the preview, which lists every caption with its new words, wholly on
     * screen.
     */
    private fun afterAnEditThePreviewListsEveryCaptionWithItsNewWords() {
        val texts = captionsAskedFor(service.baseUrl + "v1/upload", threeWords)
        EditorStart.idleUntil { texts.viewModel.getSelectedEffects().size == 3 }
        texts.closeCaptionsSheet()
        val edit = { word: String, changes: Map<Int, String> ->
            val fields = texts.editWord(word)
            for ((index, words) in changes) {
                // The tap picks the row, which takes the focus once it is drawn again.
                EditorStart.tap(fields()[index])
                EditorStart.idleUntil { fields()[index].isFocused }
                EditorStart.type(fields()[index], words, *IntArray(5) { KeyEvent.KEYCODE_DEL })
            }
            EditorStart.tap(texts.editingSheet()!!.requireView().findViewById(R.id.iconB))
            EditorStart.idleUntil { texts.editingSheet() == null }
            EditorStart.tap(texts.binding.playbackController.findViewById(R.id.playbackDoneButton))
            texts.previewRows().also { texts.closeCaptionsSheet() }
        }

        assertEquals(listOf("word1" to true, "lake" to true, "word3" to true), edit("word2", mapOf(1 to "lake")))
        assertEquals(listOf("moon" to true, "lake" to true, "sun" to true), edit("word1", mapOf(2 to "sun", 0 to "moon")))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun afterAnEditThePreviewListsEveryCaptionWithItsNewWordsOnASmallScreen() = afterAnEditThePreviewListsEveryCaptionWithItsNewWords()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun afterAnEditThePreviewListsEveryCaptionWithItsNewWordsOnALargeScreen() = afterAnEditThePreviewListsEveryCaptionWithItsNewWords()
}
