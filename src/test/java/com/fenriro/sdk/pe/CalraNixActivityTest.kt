package com.fenriro.sdk.pe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import app.photoeditor.PhotoEditorFragment
import config.PhotoCreationConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import io.ion.app.NativeDevice
import io.ion.app.DisplaySurface
import io.ion.app.DisplayEgl
import android.os.Looper
import android.content.ContentUris
import android.provider.MediaStore
import android.widget.ImageView
import app.gallery.host.OnceValue
import org.junit.Assert.assertEquals
import io.ion.app.R
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.widget.SeekBar
import app.di.EditorCategory
import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import app.di.PhotoEditorActionEffectType
import org.robolectric.shadows.ShadowLog
import app.di.EffectCategory
import android.view.View
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import android.app.Activity
import org.junit.Assert.fail
import java.io.File
import android.graphics.Rect
import android.os.SystemClock
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import app.di.TextEffectData
import app.videoeditor.EditorStart
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core"], shadows = [NativeDevice::class, DisplaySurface::class, DisplayEgl::class])
class CalraNixActivityTest {

    @After
    fun tearDown() {
        License.cachedState = null
    }

    private fun image() = File.createTempFile("photo", ".jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun launch(config: PhotoCreationConfig = PhotoCreationConfig(false, false, false, null)): CalraNixActivity {
        val intent = Intent(Intent.ACTION_EDIT, Uri.fromFile(image())).putExtra("PHOTO_EDITOR_CONFIG", config)
        val activity = Robolectric.buildActivity(CalraNixActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Idles the main thread while the editor's work off it runs, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The editor opened on the image, once its player has shown the photo. */
    private fun openEditor(activity: CalraNixActivity): PhotoEditorFragment {
        val editor = activity.supportFragmentManager.findFragmentByTag("PhotoEditorFragment") as PhotoEditorFragment
        waitFor { editor.viewModel.isProcessingLiveData.value == false }
        return editor
    }

    /** Behind the licence, the editor on the photo with the Adjust tab's Contrast picked. */
    private fun openOnContrast(): PhotoEditorFragment {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val editor = openEditor(launch())
        tap(editor.binding.categoriesList) { it == EffectCategory.ADJUST }
        tap(editor.binding.adjustAdapter, id("Adjust/Contrast"))
        return editor
    }

    @Test
    fun withoutAPhotoEditorLicenceTheActivityFinishes() {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
        val activity = launch()
        assertTrue(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun behindTheLicenceTheActivityOpensThePhotoEditorOnTheImage() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val activity = launch()
        assertFalse(activity.isFinishing)
        val editor = openEditor(activity)
        assertTrue(editor.viewModel.previewSize!!.width == 64 && editor.viewModel.previewSize!!.height == 48)
    }

    /** Taps, as a user does, the row of [list] whose item [matches]: a finger put down and lifted where the shown row stands. */
    private fun tap(list: RecyclerView, matches: (Any?) -> Boolean) {
        val rows = { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { matches((it as ListUiData<*>).data) } }
        waitFor { rows() >= 0 }
        list.scrollToPosition(rows())
        waitFor { list.findViewHolderForAdapterPosition(rows()) != null }
        tap(list.findViewHolderForAdapterPosition(rows())!!.itemView)
    }

    /** A finger put down and lifted at the middle of [view], where it stands. */
    private fun tap(view: View) {
        val at = place(view)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) finger(view, action, at.exactCenterX(), at.exactCenterY())
    }

    /** Where [view] stands in its window; a hidden or empty view stands nowhere. */
    private fun place(view: View) = IntArray(2).let { view.getLocationInWindow(it); Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** A finger's touch at [x], [y] of [view]'s window, handed to the window's root as the screen hands it. */
    private fun finger(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun id(id: String): (Any?) -> Boolean = { (it as PhotoEditorActionEffect).effectId == id }
    private fun type(type: EditorCategory): (Any?) -> Boolean = { (it as PhotoEditorActionEffectType).effectType == type }

    /** A finger put on the slider where it stands (it must show, and take touches) at its thumb, moved to [progress] and lifted. */
    private fun drag(slider: SeekBar, progress: Int) {
        assertTrue(slider.isShown && slider.isEnabled)
        val at = place(slider)
        val x = { p: Int -> at.left + slider.paddingLeft + (at.width() - slider.paddingLeft - slider.paddingRight) * p / slider.max.toFloat() }
        for ((action, p) in listOf(MotionEvent.ACTION_DOWN to slider.progress, MotionEvent.ACTION_MOVE to progress, MotionEvent.ACTION_UP to progress)) {
            finger(slider, action, x(p), at.exactCenterY())
        }
    }

    /** The calls handed to the effect player so far. */
    private fun calls() = ShadowLog.getLogsForTag("FenriroPhotoPlayer").map { it.msg }.filter { it.startsWith("Execute = [") }

    /** The calls handed to the effect player once [button] is tapped. */
    private fun callsOnTap(button: View): List<String> {
        val before = calls().size
        tap(button)
        waitFor { calls().size > before }
        return calls().drop(before)
    }

    @Test
    fun theEditorsBackKeyAndItsArrowReturnToTheHostWithNoPhoto() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val backKey = { editor: PhotoEditorFragment ->
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) editor.requireActivity().window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }
        // The Back key as the device sends it, and the arrow tapped where it stands, each take the editor back to its host, with no photo.
        for (leave in listOf(backKey, { editor -> tap(editor.binding.backButton) })) {
            val activity = launch()
            leave(openEditor(activity))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun aUserPicksFromEveryListMovesTheSliderAndUndoes() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val editor = openEditor(launch())
        val b = editor.binding
        val stored = { editor.viewModel.photoEditorRepository.effects.value }
        // An adjustment, both ways from its middle, its value shown and handed to the player formatted.
        tap(b.categoriesList) { it == EffectCategory.ADJUST }
        tap(b.adjustAdapter, id("Adjust/Contrast"))
        drag(b.intensitySeekBar, 150)
        assertEquals("50%", b.valueText.text.toString())
        drag(b.intensitySeekBar, 50)
        assertEquals("-50%", b.valueText.text.toString())
        assertEquals(0.25f, stored().single { it.effectId == "Adjust/Contrast" }.currentValue)
        // On Retouch, the face recognizer (native, not run here) finds a face in the photo: the slider comes on and the
        // effect lists become available. A retouch, up to the slider's end and back.
        tap(b.categoriesList) { it == EffectCategory.RETOUCH }
        assertTrue(b.faceNotRecognizedMessage.isShown)
        editor.viewModel.playerManager.player.effectPlayer.faceNumberListeners.forEach { it.onFaceNumberChanged(1) }
        tap(b.retouchAdapter, id("Retouch/Skin"))
        drag(b.intensitySeekBar, 200)
        assertEquals("100% Very high", b.valueText.text.toString())
        drag(b.intensitySeekBar, 100)
        assertEquals(0.5f, stored().single { it.effectId == "Retouch/Skin" }.currentValue)
        assertFalse(b.faceNotRecognizedMessage.isShown)
        // Makeup's looks, lips and eyes, and the effects' filters, backdrops and overlays, through their types' row.
        tap(b.categoriesList) { it == EffectCategory.MAKEUP }
        tap(b.makeupLooksAdapter, id("Looks/Natural"))
        tap(b.toolsAdapter, type(EditorCategory.LIPS))
        tap(b.makeupLipsAdapter) { true }
        tap(b.toolsAdapter, type(EditorCategory.EYES))
        tap(b.makeupEyesAdapter) { true }
        tap(b.categoriesList) { it == EffectCategory.EFFECTS }
        tap(b.effectsFiltersAdapter, id("Lut/Warm"))
        tap(b.toolsAdapter, type(EditorCategory.BACKDROP))
        tap(b.effectsBackdropAdapter, id("Background/sky"))
        tap(b.toolsAdapter, type(EditorCategory.OVERLAYS))
        val beforeOverlay = calls().size
        tap(b.effectsOverlaysAdapter) { true }
        val overlay = calls().drop(beforeOverlay)
        val picked = listOf(EditorCategory.ADJUST, EditorCategory.RETOUCH, EditorCategory.LOOKS, EditorCategory.LIPS, EditorCategory.EYES,
            EditorCategory.FILTERS, EditorCategory.BACKDROP, EditorCategory.OVERLAYS)
        assertEquals(picked.toSet(), stored().map { it.effectType }.toSet())
        assertTrue(calls().contains("Execute = [Neurofilters.contrast(50.0)]"))
        assertTrue(calls().none { "%" in it || it == "Execute = []" })
        // Undo takes the overlay back off: the player is cleared and handed the photo's effects again, the overlay's left out.
        val undone = callsOnTap(b.undo)
        assertEquals(picked.size - 1, stored().map { it.effectType }.toSet().size)
        assertTrue(undone.contains("Execute = [Neurofilters.clear()]") && undone.any { it.startsWith("Execute = [Filter.set('beautyeffect_luts/Warm") })
        assertTrue(overlay.isNotEmpty() && overlay.none { it in undone })
        // Redo puts it back, in the player too.
        assertTrue(callsOnTap(b.redo).containsAll(overlay))
        assertEquals(picked.toSet(), stored().map { it.effectType }.toSet())
    }

    @Test
    fun inAPhotoWithNoFaceEachAdjustDragAFilterAndAnOverlayApplyAndFiltersAndOverlaysMoveNoOtherEffect() {
        val editor = openOnContrast()
        val b = editor.binding
        val stored = { editor.viewModel.photoEditorRepository.effects.value.associate { it.effectId to it.currentValue } }
        // Adjustments need no face: Contrast twice, then Saturation, each stored as the slider is let go.
        drag(b.intensitySeekBar, 150)
        drag(b.intensitySeekBar, 50)
        tap(b.adjustAdapter, id("Adjust/Saturation"))
        drag(b.intensitySeekBar, 150)
        assertEquals(mapOf("Adjust/Contrast" to 0.25f, "Adjust/Saturation" to 0.75f), stored())
        // Only the rows adjusted carry the applied mark.
        assertEquals(listOf(false, true, true, false, false), (0 until 5).map { at ->
            b.adjustAdapter.scrollToPosition(at)
            waitFor { b.adjustAdapter.findViewHolderForAdapterPosition(at) != null }
            b.adjustAdapter.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.red_indicator).isShown
        })
        // Filters (the effects' first type) and overlays show no slider (it would move Saturation), and need no face:
        // Warm and the frame are handed to the player; a backdrop needs a face, and is refused.
        tap(b.categoriesList) { it == EffectCategory.EFFECTS }
        assertFalse(b.intensitySeekBar.isShown || b.valueText.isShown)
        tap(b.effectsFiltersAdapter, id("Lut/Warm"))
        tap(b.toolsAdapter, type(EditorCategory.OVERLAYS))
        assertFalse(b.intensitySeekBar.isShown || b.valueText.isShown)
        tap(b.effectsOverlaysAdapter, id("Foreground/frame"))
        tap(b.toolsAdapter, type(EditorCategory.BACKDROP))
        tap(b.effectsBackdropAdapter, id("Background/sky"))
        assertTrue(calls().any { it.startsWith("Execute = [Filter.set('beautyeffect_luts/Warm") })
        assertTrue(calls().contains("Execute = [Foreground.texture('beautyeffect_foregrounds/Frame.png')]"))
        // Back on the adjustments it shows again, and moves the one picked: Saturation, back to its middle, goes.
        tap(b.categoriesList) { it == EffectCategory.ADJUST }
        drag(b.intensitySeekBar, 100)
        assertEquals(setOf("Adjust/Contrast", "Lut/Warm", "Foreground/frame"), stored().keys)
    }

    @Test
    fun theSliderMovesOnlyAnEffectOfTheShownTabAndOnAdjustTheAdjustmentPicked() {
        val editor = openOnContrast()
        val b = editor.binding
        val stored = { editor.viewModel.photoEditorRepository.effects.value.associate { it.effectId to it.currentValue } }
        drag(b.intensitySeekBar, 60)
        // With a face found, Skin retouched, then the slider dragged on a lip colour and on a backdrop: they have no intensity.
        tap(b.categoriesList) { it == EffectCategory.RETOUCH }
        editor.viewModel.playerManager.player.effectPlayer.faceNumberListeners.forEach { it.onFaceNumberChanged(1) }
        tap(b.retouchAdapter, id("Retouch/Skin"))
        drag(b.intensitySeekBar, 120)
        tap(b.categoriesList) { it == EffectCategory.MAKEUP }
        tap(b.toolsAdapter, type(EditorCategory.LIPS))
        tap(b.makeupLipsAdapter) { true }
        drag(b.intensitySeekBar, 180)
        tap(b.categoriesList) { it == EffectCategory.EFFECTS }
        tap(b.toolsAdapter, type(EditorCategory.BACKDROP))
        tap(b.effectsBackdropAdapter, id("Background/sky"))
        drag(b.intensitySeekBar, 20)
        assertEquals(listOf(0.3f, 0.6f), listOf(stored()["Adjust/Contrast"], stored()["Retouch/Skin"]))
        // Back on Adjust, the slider shows Contrast, and moves it.
        tap(b.categoriesList) { it == EffectCategory.ADJUST }
        assertEquals("-40%", b.valueText.text.toString())
        drag(b.intensitySeekBar, 140)
        assertEquals(listOf(0.7f, 0.6f), listOf(stored()["Adjust/Contrast"], stored()["Retouch/Skin"]))
    }

    @Test
    fun theSavedPhotoIsPublishedAndTheSharingScreenReturnsItsUri() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val activity = launch(PhotoCreationConfig(true, true, true, null))
        val editor = openEditor(activity)
        // Robolectric's media store: the next image inserted.
        val entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        // An edit, then Save, tapped where it stands on the 320 dp wide screen.
        tap(editor.binding.categoriesList) { it == EffectCategory.ADJUST }
        tap(editor.binding.adjustAdapter, id("Adjust/Contrast"))
        drag(editor.binding.intensitySeekBar, 150)
        tap(editor.binding.saveButton)
        waitFor { activity.supportFragmentManager.findFragmentByTag("SharingFragment") != null }
        val sharing = activity.supportFragmentManager.findFragmentByTag("SharingFragment")!!
        val published = sharing.requireArguments().getParcelable<Uri>("PHOTO_URI")!!
        assertEquals(entry, published)
        // The export wrote the photo as a JPEG, and that file is what was published (its pixels come from the renderer's stand-in).
        val saved = File(activity.filesDir, "photos").listFiles()!!.single()
        val jpeg = BitmapFactory.decodeFile(saved.path)!!
        assertEquals(64 to 48, jpeg.width to jpeg.height)
        assertTrue(activity.contentResolver.openInputStream(published)!!.use { it.readBytes() }.contentEquals(saved.readBytes()))
        // The sharing screen shows the published photo.
        waitFor { sharing.requireView().findViewById<ImageView>(R.id.image).drawable != null }
        // Each button does what its label says: More offers every app, the others one app each.
        val buttons = sharing.requireView().findViewById<ViewGroup>(R.id.sharing_buttons).children.associateBy { (it as TextView).text.toString() }
        for ((label, app) in listOf("More" to null, "Instagram" to "com.instagram.android", "Facebook" to "com.facebook.katana")) {
            buttons.getValue(label).performClick()
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(app, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)
        }
        buttons.getValue("Done").performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(published, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("EXTRA_EXPORTED"))
    }

    @Test
    fun savingIntoAFolderThatCantBeMadeLeavesTheEditorOnThePhoto() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val folder = File(image(), "photos")
        val activity = launch(PhotoCreationConfig(true, true, true, Uri.fromFile(folder)))
        val editor = openEditor(activity)
        editor.requireView().findViewById<View>(R.id.saveButton).performClick()
        waitFor { editor.viewModel.previewLiveData.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(folder.exists() || activity.isFinishing)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("SharingFragment"))
    }

    @Test
    fun withoutTheSharingScreenTheSavedPhotoReturnsAtOnceUnpublished() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val activity = launch(PhotoCreationConfig(false, false, true, null))
        val saved = Uri.fromFile(image())
        openEditor(activity).viewModel.previewLiveData.value = OnceValue(saved)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(saved, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("EXTRA_EXPORTED"))
        assertTrue(shadowOf(activity.contentResolver).insertStatements.isEmpty())
    }

    /** The texts standing on the photo (the text layer's shown pictures), by their words. */
    private fun textsOnThePhoto(editor: PhotoEditorFragment) = editor.binding.textEffectsView.children.filter { it.isShown }
        .associateBy { (it.getTag(R.id.piedit_text_effect_id) as TextEffectData).text }

    /** The Text tab tapped where it stands: the text screen, under [title], its field focused and the keyboard asked for. */
    private fun openTheTextScreen(editor: PhotoEditorFragment, title: String) {
        tap(editor.binding.categoriesList) { it == EffectCategory.TEXT }
        assertTextScreen(editor, title)
    }

    private fun assertTextScreen(editor: PhotoEditorFragment, title: String) {
        val b = editor.binding
        val window = Rect(0, 0, b.root.rootView.width, b.root.rootView.height)
        assertEquals(title, b.titleText.text.toString())
        assertEquals(listOf(true, true, true, true), listOf(b.titleText.isShown, b.captionEditText.isFocused, b.editTextDone.isShown, window.contains(place(b.editTextDone))))
        assertTrue("${b.editCategoriesRv.childCount} ${place(b.editCategoriesRv)} $window", b.editCategoriesRv.childCount > 1 && window.contains(place(b.editCategoriesRv.getChildAt(0))))
        assertTrue(shadowOf(editor.requireContext().getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theTextTabAddsTheTypedTextsOnThePhotoInItsStateUndoableAndSaved() {
        for (screen in listOf("w320dp-h470dp", "w411dp-h891dp")) {
            RuntimeEnvironment.setQualifiers(screen)
            License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
            val activity = launch()
            val editor = openEditor(activity)
            val b = editor.binding
            val stored = { editor.viewModel.photoEditorRepository.effectData.value.map { it.text } }
            // "Hello", typed as the keyboard sends it and checked, stands on the photo, centred, and is kept in the editor's state.
            openTheTextScreen(editor, "Add text")
            EditorStart.type(b.root, "Hello")
            tap(b.editTextDone)
            val hello = textsOnThePhoto(editor).getValue("Hello")
            assertEquals(place(b.textEffectsView).centerY().toFloat(), place(hello).exactCenterY(), 1f)
            assertEquals(listOf("Hello"), stored())
            assertFalse(b.titleText.isShown || b.captionEditText.isShown)
            // A second text, "Lake", stands beside it; undo takes it back off.
            openTheTextScreen(editor, "Add text")
            EditorStart.type(b.root, "Lake")
            tap(b.editTextDone)
            assertEquals(setOf("Hello", "Lake"), textsOnThePhoto(editor).keys)
            tap(b.undo)
            waitFor { textsOnThePhoto(editor).keys == setOf("Hello") }
            assertEquals(listOf("Hello"), stored())
            // The saved photo (black, from the renderer's stand-in) carries the white text, on both screens.
            File(activity.filesDir, "photos").deleteRecursively()
            tap(b.saveButton)
            waitFor { activity.isFinishing }
            val saved = BitmapFactory.decodeFile(File(activity.filesDir, "photos").listFiles()!!.single().path)
            val bright = (0 until saved.height).sumOf { y -> (0 until saved.width).count { x -> saved.getPixel(x, y) and 0xff > 128 } }
            assertTrue("$screen: $bright bright pixels", bright > 0)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextTappedOnThePhotoOpensForEditingIsChangedInPlaceAndDeleted() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val editor = openEditor(launch())
        val b = editor.binding
        val stored = { editor.viewModel.photoEditorRepository.effectData.value.map { it.text } }
        openTheTextScreen(editor, "Add text")
        EditorStart.type(b.root, "Hello")
        tap(b.editTextDone)
        val hello = place(textsOnThePhoto(editor).getValue("Hello"))
        // Tapped where it stands, it opens as "Edit text" with its words; "Hi" in their place, checked, stands where it stood.
        tap(textsOnThePhoto(editor).getValue("Hello"))
        assertTextScreen(editor, "Edit text")
        assertEquals("Hello", b.captionEditText.text.toString())
        EditorStart.type(b.root, "Hi", KeyEvent.KEYCODE_MOVE_END, *IntArray(5) { KeyEvent.KEYCODE_DEL })
        tap(b.editTextDone)
        assertEquals(setOf("Hi"), textsOnThePhoto(editor).keys)
        val hi = place(textsOnThePhoto(editor).getValue("Hi"))
        assertEquals(hello.exactCenterX() to hello.exactCenterY(), hi.exactCenterX() to hi.exactCenterY())
        assertEquals(listOf("Hi"), stored())
        // Tapped again, its bin deletes it, from the photo and from the editor's state.
        tap(textsOnThePhoto(editor).getValue("Hi"))
        tap(b.editTextBinButton)
        assertTrue(textsOnThePhoto(editor).isEmpty() && stored().isEmpty())
        // An empty field checked adds no text that shows.
        openTheTextScreen(editor, "Add text")
        tap(b.editTextDone)
        assertTrue(textsOnThePhoto(editor).isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theKeyboardsCloseKeepsAPickedTextsWordsAndAddsNoNewText() {
        for (screen in listOf("w320dp-h470dp", "w411dp-h891dp")) {
            RuntimeEnvironment.setQualifiers(screen)
            License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
            val editor = openEditor(launch())
            val b = editor.binding
            val stored = { editor.viewModel.photoEditorRepository.effectData.value.map { it.text } }
            openTheTextScreen(editor, "Add text")
            EditorStart.type(b.root, "Pine")
            tap(b.editTextDone)
            // "Pine" tapped opens for editing; the keyboard's close, as the device sends it, leaves it on the photo and in the state.
            tap(textsOnThePhoto(editor).getValue("Pine"))
            assertTextScreen(editor, "Edit text")
            EditorStart.pressBack()
            assertEquals("$screen", setOf("Pine") to listOf("Pine"), textsOnThePhoto(editor).keys to stored())
            assertFalse(b.titleText.isShown)
            // Opened again and changed to "Pines", the keyboard's close draws the new words on the photo and stores them; Done, opened again, draws the same.
            val drawn = { words: String -> ((textsOnThePhoto(editor).getValue(words) as ImageView).drawable as BitmapDrawable).bitmap }
            val pine = drawn("Pine")
            tap(textsOnThePhoto(editor).getValue("Pine"))
            EditorStart.type(b.root, "s", KeyEvent.KEYCODE_MOVE_END)
            EditorStart.pressBack()
            assertEquals("$screen", setOf("Pines") to listOf("Pines"), textsOnThePhoto(editor).keys to stored())
            val pines = drawn("Pines")
            assertFalse("$screen: the photo still draws the old words", pines.sameAs(pine))
            tap(textsOnThePhoto(editor).getValue("Pines"))
            tap(b.editTextDone)
            assertTrue("$screen", drawn("Pines").sameAs(pines))
            // A new text left by the keyboard's close adds nothing.
            openTheTextScreen(editor, "Add text")
            EditorStart.type(b.root, "Fir")
            EditorStart.pressBack()
            assertEquals("$screen", setOf("Pines") to listOf("Pines"), textsOnThePhoto(editor).keys to stored())
        }
    }
}
