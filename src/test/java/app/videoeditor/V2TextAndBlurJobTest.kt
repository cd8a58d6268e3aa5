package app.videoeditor

import android.graphics.Typeface
import android.view.View
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import app.captions2.EditorTool
import app.editor.session.SerializableBlurEffect
import app.editor.session.SerializableTextEffect
import app.editor.session.SessionEditor
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.TextEffect
import helpers.EditorAction
import io.ion.app.R
import jallalio.TextAppearanceParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/**
 * The V2 editor's text and pixelation tools, by finger: a text typed in the text field and placed by Done, another from
 * the texts panel's Add; a circle and a square blur region placed from the pixelation tool's popup, another circle from
 * its panel's Add. Each placed effect is an effect of the editor, of the preview's board, of the timeline and of the
 * saved session. The colours row opened while a text is typed closes on Done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class V2TextAndBlurJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** Taps the row of the open popup, [row] (firstButton or secondButton), where it stands. */
    private fun EditorV2Fragment.tapPopup(row: Int) = EditorStart.tap(popupWindow!!.contentView.findViewById<View>(row))

    /** Opens the V2 editor's text field from the text tool's popup, the device's one system font given (Robolectric's graphics have none, as the captions tests give it). */
    private fun openTextField(): EditorV2Fragment {
        ReflectionHelpers.getStaticField<MutableMap<String, Typeface>>(Typeface::class.java, "sSystemFontMap")["sans-serif"] = Typeface.DEFAULT
        val editor = EditorStart.openV2()
        EditorStart.tapTool(editor, EditorTool.TEXT)
        editor.tapPopup(R.id.firstButton)
        return editor
    }

    /** Taps the entry [index] of [list] where it stands on screen, the list scrolled to it. */
    private fun tapEntry(list: RecyclerView, index: Int) {
        list.scrollToPosition(index)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        EditorStart.tap(list.findViewHolderForAdapterPosition(index)!!.itemView)
    }

    /** A finger's tap on the text field where it stands, then [text] typed with a keyboard's keys after [keys]; then Done. */
    private fun EditorV2Fragment.typeAndDone(text: String, vararg keys: Int) {
        EditorStart.tap(binding.editTextView)
        EditorStart.type(binding.editTextView, text, *keys)
        EditorStart.tap(binding.doneText)
    }

    /** The placed texts' looks as the editor, the preview's board and the saved session hold them. */
    private fun EditorV2Fragment.placedTexts(): List<List<TextAppearanceParams>> {
        val session = (viewModel.sessionStore as SessionEditor).deserializeEditorSessionV2()!!.editorEffectsParams.objects
        return listOf(viewModel.effectsManager.currentEffects().filterIsInstance<TextEffect>().map { it.appearanceParams },
            binding.timelineEffectsBoardView.effects.filterIsInstance<TextEffect>().map { it.appearanceParams },
            session.filterIsInstance<SerializableTextEffect>().map { it.appearanceParams })
    }

    /** The uuids of [placed] as the editor, the preview's board, the timeline and the saved session hold them. */
    private fun EditorV2Fragment.everywhere(placed: List<ObjectEffect>, saved: Class<*>): List<Any> {
        val session = (viewModel.sessionStore as SessionEditor).deserializeEditorSessionV2()!!.editorEffectsParams.objects
        val uuids = placed.map { it.uuid }
        return listOf(
            viewModel.effectsManager.currentEffects().map { it.uuid }.filter { it in uuids },
            binding.timelineEffectsBoardView.effects.map { it.uuid }.filter { it in uuids },
            binding.timelineView.binding.effectsTimeline.timelineEffects.map { it.uuid }.filter { it in uuids },
            session.filter { saved.isInstance(it) }.map { (it as com.fenriro.sdk.veui.data.session.SerializableObjectEffect).uuid },
        )
    }

    @Test
    fun aTypedTextIsPlacedByDoneAndAnotherByTheTextsPanelsAdd() {
        val editor = openTextField()
        editor.typeAndDone("Hello")
        // The texts panel shows the placed text selected (once its Delete shows enabled): Add, and its Edit and Delete enabled.
        val list = editor.binding.textEffectsRecyclerView
        assertTrue(list.isShown)
        EditorStart.enabledEntry(list, 2)
        assertEquals(listOf(true, true, true), editor.fifthAdapter.currentList.map { (it as EditorAction).enabled })
        tapEntry(list, 0)
        editor.typeAndDone("World")

        val texts = editor.viewModel.effectsManager.currentEffects().filterIsInstance<app.effects.model.TextEffect>()
        assertEquals(listOf("Hello", "World"), texts.map { it.appearanceParams.text })
        val uuids = texts.map { it.uuid }
        assertEquals(List(4) { uuids }, editor.everywhere(texts, SerializableTextEffect::class.java))
    }

    @Test
    fun aPlacedTextTappedOnTheTimelineTakesItsEditedWordsFromEditText() {
        val editor = openTextField()
        editor.typeAndDone("Hello")
        EditorStart.tap(editor.binding.effectsBack)
        val placed = editor.viewModel.effectsManager.currentEffects().filterIsInstance<TextEffect>().single()
        // Its chip tapped, its Edit text: the field holds its words, which the keyboard's End and keys add to.
        EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, placed)
        EditorStart.tap(EditorStart.enabledEntry(editor.binding.textEffectsRecyclerView, 1))
        editor.typeAndDone(" there", KeyEvent.KEYCODE_MOVE_END)

        assertEquals(listOf(placed.uuid), editor.viewModel.effectsManager.currentEffects().filterIsInstance<TextEffect>().map { it.uuid })
        assertEquals(List(3) { listOf("Hello there") }, editor.placedTexts().map { texts -> texts.map { it.text } })
    }

    @Test
    fun aColourPickedWhileATextIsTypedIsThePlacedTextsColour() {
        val editor = openTextField()
        // While the field shows: the text's colour button, then the second colour of the list it opens.
        EditorStart.tap(editor.binding.textActionsView.binding.second)
        tapEntry(editor.binding.textColorsRecyclerView, 1)
        editor.typeAndDone("Hello")

        // The text is on its fill (the default), whose colour is the picked one.
        val picked = editor.viewModel.effectsManager.textEffectRepository.colorOptions.value!![1].data
        assertEquals(List(3) { listOf(picked) }, editor.placedTexts().map { texts -> texts.map { it.backgroundColorRes } })
    }

    @Test
    fun theColoursRowOpenedWhileATextIsTypedClosesOnDoneAndOpensForTheNextText() {
        val editor = openTextField()
        EditorStart.tap(editor.binding.textActionsView.binding.second)
        editor.typeAndDone("Hello")
        val shownAfterDone = editor.binding.textColorsRecyclerView.isShown
        // The texts panel's Add opens the field for the next text, whose colour button is tapped once.
        tapEntry(editor.binding.textEffectsRecyclerView, 0)
        EditorStart.tap(editor.binding.textActionsView.binding.second)

        assertEquals(listOf(false, true), listOf(shownAfterDone, editor.binding.textColorsRecyclerView.isShown))
    }

    @Test
    fun theBackKeyWhileATextIsTypedReturnsToTheToolRowEachTime() {
        val editor = openTextField()
        val afterBack = listOf("Hello", "Comet", "Nova").map { word ->
            if (word != "Hello") {
                EditorStart.tapTool(editor, EditorTool.TEXT)
                editor.tapPopup(R.id.firstButton)
            }
            EditorStart.tap(editor.binding.editTextView)
            EditorStart.type(editor.binding.editTextView, word)
            EditorStart.pressBack()
            listOf(editor.viewModel.currentScreenState(), editor.binding.editTextView.isShown || editor.binding.doneText.isShown, editor.binding.effectsRecyclerView.isShown)
        }

        // Each time the field and its Done go, the tool row shows, and no text is placed.
        assertEquals(List(3) { listOf(PreviewState.DEFAULT, false, true) }, afterBack)
        assertEquals(emptyList<Any>(), editor.viewModel.effectsManager.currentEffects().filterIsInstance<TextEffect>())
    }

    @Test
    fun aNewTextsFieldAndATextsEditTakeTheFocusWithTheKeyboardAndTheBackKeyClosesThemTheFirstTime() {
        val editor = openTextField()
        val field = editor.binding.editTextView
        val keyboard = shadowOf(field.context.getSystemService(InputMethodManager::class.java))
        // The field as a user finds it a moment after it opens, the keys typed at once to the focused view, then Back.
        fun typedThenBack(word: String): List<Any?> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val opened = listOf(field.hasFocus(), keyboard.isSoftInputVisible)
            EditorStart.type(field, word)
            val typed = field.text.toString()
            EditorStart.pressBack()
            val leavePopup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true
            val closed = listOf(field.isShown || editor.binding.doneText.isShown, editor.binding.effectsRecyclerView.isShown)
            return listOf(opened, typed, editor.viewModel.currentScreenState(), closed, leavePopup)
        }
        assertEquals(listOf(listOf(true, true), "Hello", PreviewState.DEFAULT, listOf(false, true), false), typedThenBack("Hello"))
        // A text placed, then its Edit from the texts panel.
        EditorStart.tapTool(editor, EditorTool.TEXT)
        editor.tapPopup(R.id.firstButton)
        editor.typeAndDone("Hello")
        EditorStart.tap(EditorStart.enabledEntry(editor.binding.textEffectsRecyclerView, 1))

        assertEquals(listOf(listOf(true, true), "Hello there", PreviewState.DEFAULT, listOf(false, true), false), typedThenBack(" there"))
    }

    @Test
    fun aCircleAndASquareBlurRegionArePlacedFromThePixelationPopup() {
        val editor = EditorStart.openV2()
        for (row in listOf(R.id.firstButton, R.id.secondButton)) {
            EditorStart.tapTool(editor, EditorTool.PIXELATION)
            editor.tapPopup(row)
            // The pixelation panel shows the placed region selected: Add, and its Delete enabled; back to the tool row.
            assertTrue(editor.binding.pixelationRecyclerView.isShown)
            assertEquals(listOf(true, true), editor.secondAdapter.currentList.map { (it as EditorAction).enabled })
            // The panel's Add places another circle.
            if (row == R.id.firstButton) tapEntry(editor.binding.pixelationRecyclerView, 0)
            EditorStart.tap(editor.binding.effectsBack)
        }

        val blurs = editor.viewModel.effectsManager.currentEffects().filterIsInstance<BlurEffect>()
        assertEquals(listOf(BlurEffect.ShapeType.Circle, BlurEffect.ShapeType.Circle, BlurEffect.ShapeType.Square), blurs.map { it.type })
        val uuids = blurs.map { it.uuid }
        assertEquals(List(4) { uuids }, editor.everywhere(blurs, SerializableBlurEffect::class.java))
    }
}
