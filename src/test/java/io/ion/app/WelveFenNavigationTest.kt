package io.ion.app

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import app.ui.search.RoundedBackgroundSpan
import org.robolectric.annotation.GraphicsMode
import android.view.MotionEvent
import androidx.core.view.children
import com.fenriro.sdk.veui.ui.widget.BoardView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import gallery2.GalleryFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.license.License
import app.license.LicenseParser
import app.effects.media.GalleryMode
import app.track.EntryPoint
import app.camera.effects.PipConfig
import app.camera.ui.CameraFragment
import app.trimmer.VideoTrimmerFragment
import app.editor3.EditorFragment
import app.videoeditor.EditorStart
import androidx.core.view.children
import app.editortext.TextEditorFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garnerex.GarneRexV2BottomSheet
import app.media3.TrackData
import app.music.config.AddTrackCommand
import app.music.config.EffectsCommand
import app.music.editor.EqualizerEditDialog
import app.music.editor.MusicEditorFragment
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.TimelineEffectEditorActionButton
import effect.timeline.EqualizerEffectItem
import java.util.UUID
import app.effects.model.TextEffect
import app.effects.model.StickerEffect
import app.di8.TimelineEditorFragment
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import app.fragment.StickerEditorFragment
import editor.effects.TimelineEffectEditorAction
import app.videoeditor.EditorV2Fragment
import drafts.DraftsFragment
import gallery2.GalleryPagerFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import template.editor.TemplatesListFragment
import ui.prirenix.PrireNixFragment
import java.io.File

/** WelveFenActivity, started as the launcher starts it, opens the screen of its entry point. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player.VideoPlayerThread"], shadows = [NativeDevice::class])
class WelveFenNavigationTest {

    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        License.cachedState = null
    }

    private fun openOn(entryPoint: EntryPoint, licence: String = """{"veSdk":"*","peSdk":"*","platforms":["Android"]}""", extras: Bundle = Bundle()): WelveFenActivity {
        License.cachedState = LicenseParser.parse(licence)
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", entryPoint).putExtra("EXTRA_BUNDLE", extras)
        // The launcher's copy of the clip is a 720x1280 video of 3 s, as the media extractor and retriever read it.
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        val copy = launcher.editingFile!!
        for (source in listOf(DataSource.toDataSource(launcher, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        // The PiP camera's host hands it the video to record over: here the launcher's clip.
        if (entryPoint == EntryPoint.PIP) intent.putExtra("EXTRA_PICTURE_IN_PICTURE_CONFIG", PipConfig(false, Uri.fromFile(copy)))
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun WelveFenActivity.shown() = supportFragmentManager.fragments.map { it.javaClass }

    @Test
    fun templatesEntryPointOpensTheTemplates() {
        assertEquals(listOf(TemplatesListFragment::class.java), openOn(EntryPoint.TEMPLATES).shown())
    }

    @Test
    fun trimmerEntryPointOpensTheTrimmerOnTheLaunchersClip() {
        assertEquals(listOf(VideoTrimmerFragment::class.java), openOn(EntryPoint.TRIMMER).shown())
    }

    @Test
    fun draftsEntryPointOpensTheDrafts() {
        assertEquals(listOf(DraftsFragment::class.java), openOn(EntryPoint.DRAFTS).shown())
    }

    @Test
    fun defaultEntryPointOpensTheGallery() {
        assertEquals(listOf(GalleryPagerFragment::class.java), openOn(EntryPoint.DEFAULT).shown())
    }

    @Test
    fun theGallerysBackArrowLeavesTheApp() {
        val activity = openOn(EntryPoint.DEFAULT)
        EditorStart.tap((activity.supportFragmentManager.fragments.single() as GalleryPagerFragment).binding.galleryBackView)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aiClippingEntryPointOpensTheGalleryForClipping() {
        val shown = openOn(EntryPoint.AI_CLIPPING).supportFragmentManager.fragments.single() as GalleryPagerFragment
        assertEquals(GalleryMode.AI_CLIPPING, shown.args.mode)
    }

    /** The device's media store: one video of 4 s in Camera, read as a file made for it. */
    class OneVideoStore : ContentProvider() {
        private val row = mapOf("_id" to 1L, "bucket_display_name" to "Camera", "media_type" to 3, "mime_type" to "video/mp4",
            "duration" to "4000", "width" to 720, "height" to 1280, "orientation" to 0)

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(projection!!.map { row[it] }) }
        override fun getType(uri: Uri) = "video/mp4"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("store", ".mp4"), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The editor on a clip, its Text button tapped where it stands and the objects list's add: the text editor shows. */
    private fun openTextEditor(): Pair<WelveFenActivity, TimelineEditorFragment> {
        val activity = openOn(EntryPoint.EDITOR)
        EditorStart.tap(activity.findViewById<View>(R.id.editorTextBtn))
        shadowOf(Looper.getMainLooper()).idle()
        val objects = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
        objects.clickAction(TimelineEffectEditorAction.Split::class.java)
        return activity to objects
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
    }

    private val picked = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1L)

    /** Opens the gallery on [entryPoint] over the store's video, picks the video and taps [next]. */
    private fun pickTheVideo(entryPoint: EntryPoint, licence: String, next: (GalleryPagerFragment) -> View): WelveFenActivity {
        val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), picked)
        Robolectric.setupContentProvider(OneVideoStore::class.java, "media")
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }, ByteArray(16))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val activity = openOn(entryPoint, licence)
        val gallery = activity.supportFragmentManager.fragments.single() as GalleryPagerFragment
        val grid = { (gallery.childFragmentManager.fragments.single() as GalleryFragment).binding.galleryRecyclerView }
        idleUntil { grid().findViewHolderForAdapterPosition(0) != null }

        // The user looks a moment before the tap (the grid takes taps 300 ms apart).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { gallery.viewModel.selectedItems.isNotEmpty() }
        assertEquals(listOf(picked), gallery.viewModel.selectedItems.map { it.sourceUri })
        next(gallery).performClick()
        idleUntil { activity.shown() != listOf(GalleryPagerFragment::class.java) }
        return activity
    }

    @Test
    fun aVideoPickedInTheGalleryGoesOnToTheTrimmer() {
        // A licence without AI clipping (so the gallery's Next goes on to the trimmer), with face AR (enterprise).
        val activity = pickTheVideo(EntryPoint.DEFAULT, """{"veSdk":{},"enterprise":true,"platforms":["Android"]}""") { it.binding.galleryNextButtonView }

        val trimmer = activity.supportFragmentManager.fragments.last() as VideoTrimmerFragment
        assertEquals(listOf(picked to 4000L), trimmer.viewModel.getRanges().map { it.sourceUri to it.durationMs })
    }

    @Test
    fun editorEntryPointOpensTheEditor() {
        assertEquals(listOf(EditorFragment::class.java), openOn(EntryPoint.EDITOR).shown())
    }

    /** Clicks the object effects' editor's action button of type [action] (the button row takes taps 300 ms apart). */
    private fun TimelineEditorFragment.clickAction(action: Class<*>) {
        val list = binding.timelineList
        list.measure(0, 0)
        list.layout(0, 0, 4000, 200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.findViewHolderForAdapterPosition(actionButtonAdapter.visibleButtons.indexOfFirst { action.isInstance(it.action) })!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun textWrittenInTheTextEditorIsPlacedOnTheVideoAndAnEmptyOneIsNot() {
        val activity = openOn(EntryPoint.EDITOR)
        // The editor's text action opens the object effects' editor, whose actions open the text editor.
        EditorStart.tap(activity.findViewById<View>(R.id.editorTextBtn))
        shadowOf(Looper.getMainLooper()).idle()
        val objects = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
        fun write(action: Class<*>, text: String) {
            objects.clickAction(action)
            val textEditor = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
            textEditor.binding.editorTextInputText.setText(text)
            textEditor.requireView().findViewById<View>(R.id.editorTextDoneBtn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Done closes the text editor.
            assertEquals(null, activity.supportFragmentManager.findFragmentByTag("JallaLioFragment"))
        }
        // An empty text adds no effect; a written one is placed.
        write(TimelineEffectEditorAction.Split::class.java, "")
        assertEquals(emptyList<Any>(), objects.viewModel.getSelectedEffects())
        write(TimelineEffectEditorAction.Split::class.java, "Hello")
        val text = objects.viewModel.getSelectedEffects().filterIsInstance<TextEffect>().single()
        assertEquals("Hello", text.appearanceParams.text)
        assertEquals(true, text.bitmap.width > 0)

        // A second text, then Back: the editor takes both texts back, on its board, in the player's effects and in the session.
        write(TimelineEffectEditorAction.Split::class.java, "World")
        val texts = objects.viewModel.getSelectedEffects().map { it.uuid }
        activity.onBackPressedDispatcher.onBackPressed()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        EditorStart.idleUntil { editor.viewModel.objectEffectsLiveData.value.orEmpty().size == 2 }
        assertEquals(texts.toSet(), editor.viewModel.objectEffectsLiveData.value!!.map { it.uuid }.toSet())
        assertEquals(texts.map { it.uuid }.toSet(), editor.viewModel.effectsRepository.effectsState.visualStack.map { it.effectUuid() }.toSet())
        assertEquals(2, editor.viewModel.sessionHelper.deserializeEditorEffects().objects.size)
    }

    @Test
    fun textTypedWithAKeyboardIntoTheTextEditorIsPlacedByDoneOnBothScreens() {
        for (screen in listOf("w320dp-h470dp", "w411dp-h891dp")) {
            RuntimeEnvironment.setQualifiers(screen)
            val (activity, objects) = openTextEditor()
            val textEditor = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
            // A finger's tap on the empty field, the keyboard's keys, then Done, each where it stands.
            EditorStart.tap(textEditor.binding.editorTextInputText)
            EditorStart.type(textEditor.binding.editorTextInputText, "Hello")
            EditorStart.tap(textEditor.requireView().findViewById(R.id.editorTextDoneBtn))
            assertEquals(screen, listOf("Hello"), objects.viewModel.getSelectedEffects().filterIsInstance<TextEffect>().map { it.appearanceParams.text })
            tearDown()
        }
    }

    @Test
    @Config(shadows = [FileImageView::class])
    fun aStickerPickedInTheStickerEditorIsPlacedOnTheVideo() {
        // Giphy's stand-in serves 24 stickers, GIFs of one pixel: more than the sheet's grid shows at once.
        EditorStart.withStickerService(*Array(24) { "happy-cat-%02d.gif".format(it) }) {
            val activity = openOn(EntryPoint.EDITOR)
            // The editor's sticker action opens the object effects' editor, whose add action opens the sticker editor.
            EditorStart.tap(activity.findViewById<View>(R.id.editorStickersBtn))
            shadowOf(Looper.getMainLooper()).idle()
            val objects = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
            objects.clickAction(TimelineEffectEditorAction.Trim::class.java)
            val stickers = activity.supportFragmentManager.findFragmentByTag("EditorStickersDialog") as StickerEditorFragment
            val grid = stickers.binding.recyclerView
            idleUntil { grid.findViewHolderForAdapterPosition(0)?.itemView?.getTag(R.id.vericode_view_id) != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A finger put on the grid's bottom and moved up 200 px scrolls it; a sticker then tapped where it stands is picked.
            val root = grid.rootView
            val at = IntArray(2).also(grid::getLocationOnScreen).zip(IntArray(2).also(root::getLocationOnScreen)) { a, b -> a - b }
            for ((time, action, by) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 0f), Triple(100L, MotionEvent.ACTION_MOVE, 100f),
                    Triple(200L, MotionEvent.ACTION_MOVE, 200f), Triple(900L, MotionEvent.ACTION_MOVE, 200f), Triple(1000L, MotionEvent.ACTION_UP, 200f))) {
                root.dispatchTouchEvent(MotionEvent.obtain(0, time, action, at[0] + grid.width / 2f, at[1] + grid.height - 20f - by, 0))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val first = (grid.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            assertTrue(first > 0)
            // The cell scrolled into view is picked once its sticker has loaded (on a worker, as the first row's did).
            EditorStart.idleUntil { grid.findViewHolderForAdapterPosition(first)?.itemView?.getTag(R.id.vericode_view_id) != null }
            touch(grid.findViewHolderForAdapterPosition(first)!!.itemView)

            val sticker = objects.viewModel.getSelectedEffects().filterIsInstance<StickerEffect>().single()
            assertEquals("happy cat %02d".format(first), sticker.title)
            // The pick closes the sticker editor.
            assertEquals(null, activity.supportFragmentManager.findFragmentByTag("EditorStickersDialog"))
        }
    }

    @Test
    fun aTrackPlacedInTheEditorsMusicEditorTakesTheVoiceEffectChosenInItsEffectsSheet() {
        // A song of 6 s on the device, as the media extractor reads it.
        val song = app.garnerex.writeWav(File.createTempFile("song", ".wav"), 6.0)
        val audio = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, 6_000_000L) }
        for (source in listOf(DataSource.toDataSource(song.path), DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)))) {
            ShadowMediaExtractor.addTrack(source, audio, ByteArray(0))
        }
        val activity = openOn(EntryPoint.EDITOR)
        EditorStart.tap(activity.findViewById<View>(2131362254))
        idleUntil { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") != null }
        val music = activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment
        assertEquals(listOf(3000L), music.viewModel.videoRangesList.map { it.durationMs })
        val actions = music.requireView().findViewById<RecyclerView>(R.id.timelineList)
        fun tap(action: (Any) -> Boolean) {
            val button = { (0 until actions.childCount).map { actions.getChildAt(it) }.firstOrNull { action((it.tag as TimelineEffectEditorActionButton).action) } }
            idleUntil { button() != null }
            button()!!.performClick()
        }

        // Its add-music action opens the music browser, whose chosen track (the song's first 2 s) goes on the timeline.
        tap { it is AddTrackCommand }
        idleUntil { music.childFragmentManager.findFragmentByTag("ABV2") != null }
        (music.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet).onResult(TrackData(UUID.randomUUID(), "Song", Uri.fromFile(song), "Artist", 0L, 2000L))
        idleUntil { music.viewModel.selectedEffect.value != null }

        // Its effects action opens the voice effects, where the first voice is chosen.
        tap { it is EffectsCommand }
        idleUntil { activity.supportFragmentManager.findFragmentByTag("EditEqualizerEffectsBottomSheet") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("EditEqualizerEffectsBottomSheet") as EqualizerEditDialog
        val voices = sheet.binding.editTrackEqualizerRecyclerView
        idleUntil { voices.findViewHolderForAdapterPosition(1) != null }
        val voice = voices.findViewHolderForAdapterPosition(1)!!.itemView
        voice.performClick()
        idleUntil { (music.viewModel.effectsRepository.musicEffects.single() as EditorMusicEffect).equalizerEffect != null }
        sheet.binding.editTrackDoneBtn.performClick()

        val track = music.viewModel.effectsRepository.musicEffects.single() as EditorMusicEffect
        val chosen = (voice.tag as EqualizerEffectItem).effect.effect.provider!!.provide() as EqualizerEffect
        // The voice's row shows its preset's name.
        val names = mapOf("elf" to "Elf", "baritone" to "Baritone", "echo" to "Echo", "giant" to "Giant", "robot" to "Robot", "squirrel" to "Squirrel", "vibrato" to "Vibrato")
        fun View.texts(): List<String> = if (this is TextView) listOf(text.toString()) else (0 until ((this as? ViewGroup)?.childCount ?: 0)).flatMap { (this as ViewGroup).getChildAt(it).texts() }
        assertEquals(listOf(names[((voice.tag as EqualizerEffectItem).effect.effect.provider as effect.keys.EffectKeyItem).id]), voice.texts())
        assertEquals(listOf("Song", 2000L, chosen.filterGraph), listOf(track.sourceTitle, track.effectDurationMs, track.equalizerEffect?.filterGraph))
    }

    @Test
    fun v2EditorOpensOnTheTrimmersClips() {
        val activity = openOn(EntryPoint.TRIMMER, extras = Bundle().apply { putBoolean("EXTRA_USE_EDITOR_V2", true) })
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        // The launcher's clip of 3 s is the editor's one clip, and its timeline shows it.
        assertEquals(listOf(3000L), editor.viewModel.videos.map { it.durationMs })
        assertEquals(listOf(3000L), editor.viewModel.timelineData.value?.videos?.map { it.durationMs })
    }

    @Test
    fun cameraEntryPointOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.recordingPermissions)
        assertEquals(listOf(CameraFragment::class.java), openOn(EntryPoint.CAMERA).shown())
    }

    @Test
    fun pipEntryPointOpensTheCameraOverItsVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.recordingPermissions)
        val camera = openOn(EntryPoint.PIP).supportFragmentManager.fragments.single() as CameraFragment
        assertTrue(camera.viewModel.isPipMode())
    }

    @Test
    fun aVideoPickedForAiClippingGoesOnToAiClipping() {
        // The "*" licence holds AutoCut, so the AI clipping gallery's action button hands the pick on to AI clipping.
        val activity = pickTheVideo(EntryPoint.AI_CLIPPING, """{"veSdk":"*","peSdk":"*","platforms":["Android"]}""") { it.binding.fullWidthActionButton }

        val clipping = activity.supportFragmentManager.fragments.last() as PrireNixFragment
        assertEquals(listOf(picked), clipping.viewModel.videoPlaylist.map { it.sourceUri })
    }

    @Test
    @Config(shadows = [FileImageView::class])
    fun aTextAndAStickerDeletedInTheObjectEditorStayGoneAfterBack() {
        EditorStart.withStickerService("cat.gif") {
            val activity = openOn(EntryPoint.EDITOR)
            val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
            fun open(button: Int): TimelineEditorFragment {
                EditorStart.tap(activity.findViewById<View>(button))
                shadowOf(Looper.getMainLooper()).idle()
                return activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
            }
            fun back() {
                activity.onBackPressedDispatcher.onBackPressed()
                EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
            }
            // Hello and World, then two stickers, added and kept.
            val texts = open(R.id.editorTextBtn)
            for (word in listOf("Hello", "World")) {
                texts.clickAction(TimelineEffectEditorAction.Split::class.java)
                val textEditor = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
                textEditor.binding.editorTextInputText.setText(word)
                touch(textEditor.requireView().findViewById(R.id.editorTextDoneBtn))
            }
            back()
            val stickers = open(R.id.editorStickersBtn)
            repeat(2) {
                stickers.clickAction(TimelineEffectEditorAction.Trim::class.java)
                val grid = (activity.supportFragmentManager.findFragmentByTag("EditorStickersDialog") as StickerEditorFragment).binding.recyclerView
                idleUntil { grid.findViewHolderForAdapterPosition(0)?.itemView?.getTag(R.id.vericode_view_id) != null }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                touch(grid.findViewHolderForAdapterPosition(0)!!.itemView)
            }
            back()
            var kept = editor.viewModel.objectEffectsLiveData.value!!.map { it.uuid }
            assertEquals(4, kept.size)

            // Reopened, the first text (then the first sticker) picked on the timeline, the action row scrolled to its
            // end and Delete tapped: after Back the editor, its preview and the session hold the others.
            for ((button, type) in listOf(R.id.editorTextBtn to TextEffect::class.java, R.id.editorStickersBtn to StickerEffect::class.java)) {
                val objects = open(button)
                EditorStart.idleUntil { objects.viewModel.getSelectedEffects().count(type::isInstance) == 2 }
                val picked = objects.viewModel.getSelectedEffects().first(type::isInstance)
                EditorStart.tapChip(objects.binding.timeline.binding.effectsTimeline, picked)
                val actions = objects.binding.timelineList
                touch(actions, 0.95f, 0.05f)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                touch((0 until actions.childCount).map { actions.getChildAt(it) }.single { (it.tag as TimelineEffectEditorActionButton).action is TimelineEffectEditorAction.Delete })
                assertEquals(false, picked in objects.viewModel.getSelectedEffects())
                back()
                kept = kept - picked.uuid
                EditorStart.idleUntil { editor.viewModel.objectEffectsLiveData.value.orEmpty().size == kept.size }
                assertEquals(kept.toSet(), editor.viewModel.objectEffectsLiveData.value!!.map { it.uuid }.toSet())
                assertEquals(kept.map { it.uuid }.toSet(), editor.viewModel.effectsRepository.effectsState.visualStack.map { it.effectUuid() }.toSet())
                assertEquals(kept.toSet(), editor.viewModel.sessionHelper.deserializeEditorEffects().objects.map { (it as SerializableObjectEffect).uuid }.toSet())
            }
        }
    }

    @Test
    fun aTextDraggedOnTheObjectEditorsPreviewStaysWhereItWasDropped() {
        val activity = openOn(EntryPoint.EDITOR)
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        fun open(): TimelineEditorFragment {
            EditorStart.tap(activity.findViewById<View>(R.id.editorTextBtn))
            val objects = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
            EditorStart.showSurface(objects.binding.surface)
            EditorStart.idleUntil { objects.binding.board.screenViewport != null }
            return objects
        }
        fun back() {
            activity.onBackPressedDispatcher.onBackPressed()
            EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        }
        var objects = open()
        objects.clickAction(TimelineEffectEditorAction.Split::class.java)
        val textEditor = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
        textEditor.binding.editorTextInputText.setText("Hello")
        touch(textEditor.requireView().findViewById(R.id.editorTextDoneBtn))
        // Kept and reopened, the editor shows Hello on its preview again, where a finger picks and drags it.
        back()
        objects = open()
        val board = objects.binding.board
        EditorStart.idleUntil { board.children.any { BoardView.getEffectFromView(it) != null } }
        val hello = objects.viewModel.getSelectedEffects().single() as TextEffect
        val shown = board.children.single { BoardView.getEffectFromView(it) == hello }
        val at = IntArray(2).also { shown.getLocationOnScreen(it) }
        assertTrue(shown.isShown && shown.width > 0 && shown.height > 0 && at[1] >= 0 && at[1] + shown.height <= shown.rootView.height)

        // A finger on Hello where it stands, moved half its width to the right: Hello stays picked and stays there.
        val dragPx = shown.width / 2f
        touch(shown, 0.5f, 1f)
        val moved = objects.viewModel.getSelectedEffects().single() as TextEffect
        assertEquals(hello.uuid, objects.viewModel.selectedEffect.value?.uuid)
        val screen = objects.viewModel.getPlayerSize()
        assertEquals(hello.coordinatesParams.x + dragPx * screen.width / board.screenViewport!!.width, moved.coordinatesParams.x, 1f)
        assertEquals(hello.coordinatesParams.y, moved.coordinatesParams.y, 1f)
        // Back: the session holds it where it was dropped.
        back()
        val saved = editor.viewModel.sessionHelper.deserializeEditorEffects().objects.single() as SerializableObjectEffect
        assertEquals(moved.coordinatesParams, saved.coordinatesParams)
    }

    @Test
    fun aTextSelectedOnTheTimelineAndEmptiedInTheTextEditorIsRemoved() {
        val activity = openOn(EntryPoint.EDITOR)
        EditorStart.tap(activity.findViewById<View>(R.id.editorTextBtn))
        shadowOf(Looper.getMainLooper()).idle()
        val objects = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
        fun write(action: Class<*>, text: String): TextEditorFragment {
            objects.clickAction(action)
            val textEditor = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
            textEditor.binding.editorTextInputText.setText(text)
            textEditor.requireView().findViewById<View>(R.id.editorTextDoneBtn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return textEditor
        }
        write(TimelineEffectEditorAction.Split::class.java, "Hello")
        write(TimelineEffectEditorAction.Split::class.java, "World")
        val (hello, text) = objects.viewModel.getSelectedEffects().map { it as TextEffect }
        // The strip dragged 60 px to the left takes the texts' chips along.
        val rows = objects.binding.timeline.binding.effectsTimeline
        fun chipX() = IntArray(2).also(rows.children.single { rows.getEffectTag(it)?.uuid == hello.uuid }::getLocationOnScreen)[0]
        val at = chipX()
        // The strip shows its clip once the thumbs' layout is back from their collector thread (its scale).
        EditorStart.idleUntil { objects.binding.timeline.binding.videoContainer.scale > 0 }
        EditorStart.drag(objects.binding.timeline.binding.videoContainer, 250f, -60f)
        assertEquals(at - 60, chipX())
        // A tap on a text where it stands in the timeline selects it (World, then Hello, then World again); the action
        // row, shown again, offers its Edit action.
        for (tapped in listOf(text, hello, text)) {
            EditorStart.tapChip(objects.binding.timeline.binding.effectsTimeline, tapped)
            assertEquals(tapped, objects.viewModel.selectedEffect.value)
        }
        assertTrue(objects.binding.timelineList.isShown)
        // Edit opens the text editor on that text; emptied, it is removed.
        assertEquals(text, write(TimelineEffectEditorAction.Edit::class.java, "").textEffect)
        assertEquals(listOf(hello), objects.viewModel.getSelectedEffects())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewTextInItsDefaultColourIsReadableOnItsFill() {
        val (activity, _) = openTextEditor()
        val field = (activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment).binding.editorTextInputText
        field.setText("HHHH")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The field as it is drawn: inside its fill's box (the pixels of the fill's colour), the letters stand out from the fill.
        val bitmap = Bitmap.createBitmap(field.width, field.height, Bitmap.Config.ARGB_8888).also { field.draw(Canvas(it)) }
        val fill = field.text!!.getSpans(0, field.length(), RoundedBackgroundSpan::class.java).single()
        val filled = (0 until bitmap.width).flatMap { x -> (0 until bitmap.height).filter { y -> bitmap.getPixel(x, y) == fill.paint.color }.map { x to it } }
        assertTrue("no fill drawn", filled.isNotEmpty())
        val inset = fill.cornerRadius.toInt() + 1
        val box = Rect(filled.minOf { it.first } + inset, filled.minOf { it.second } + inset, filled.maxOf { it.first } - inset, filled.maxOf { it.second } - inset)
        val letters = (box.left until box.right).sumOf { x -> (box.top until box.bottom).count { y -> bitmap.getPixel(x, y) != fill.paint.color } }
        assertTrue("no letter stands out from the fill", letters > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextEditedWithItsFillOffReadsInItsOwnColourWhileTyped() {
        val (activity, objects) = openTextEditor()
        fun textEditor() = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
        textEditor().binding.editorTextInputText.setText("HHHH")
        touch(textEditor().requireView().findViewById(R.id.editorTextDoneBtn))
        // HHHH picked on the timeline and edited: its fill toggled off, the colours shown and red picked, each where it stands.
        EditorStart.tapChip(objects.binding.timeline.binding.effectsTimeline, objects.viewModel.getSelectedEffects().single())
        objects.clickAction(TimelineEffectEditorAction.Edit::class.java)
        touch(textEditor().requireView().findViewById(R.id.editorTextFillBtn))
        touch(textEditor().requireView().findViewById(R.id.editorTextTopRightBtn))
        val colours = textEditor().binding.editorTextColorRecyclerView
        val red = (colours.adapter as app.editortext.ColorAdapter).currentList.indexOf(R.color.text_color_red)
        idleUntil { colours.findViewHolderForAdapterPosition(red) != null }
        touch(colours.findViewHolderForAdapterPosition(red)!!.itemView)
        // The field as it is drawn: it shows between its red letters, which no box of their colour hides.
        val field = textEditor().binding.editorTextInputText
        val bitmap = Bitmap.createBitmap(field.width, field.height, Bitmap.Config.ARGB_8888).also { field.draw(Canvas(it)) }
        val color = activity.getColor(R.color.text_color_red)
        val inked = (0 until bitmap.width).flatMap { x -> (0 until bitmap.height).filter { y -> bitmap.getPixel(x, y) == color }.map { x to it } }
        assertTrue("no red letter drawn", inked.isNotEmpty())
        val box = Rect(inked.minOf { it.first }, inked.minOf { it.second }, inked.maxOf { it.first }, inked.maxOf { it.second })
        val between = (box.left until box.right).sumOf { x -> (box.top until box.bottom).count { y -> bitmap.getPixel(x, y) != color } }
        assertTrue("red box: $between of ${box.width() * box.height()} px not red", between > box.width() * box.height() / 3)
    }

    @Test
    fun theStickersRetryAfterAFailedLoadSearchesAgain() {
        // No sticker service answers at first: the sheet says so and offers Retry.
        val port = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty("giphy.base.url", "http://127.0.0.1:$port/v1/")
        val activity = openOn(EntryPoint.EDITOR)
        EditorStart.tap(activity.findViewById<View>(R.id.editorStickersBtn))
        shadowOf(Looper.getMainLooper()).idle()
        val objects = activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEditorFragment
        objects.clickAction(TimelineEffectEditorAction.Trim::class.java)
        val stickers = activity.supportFragmentManager.findFragmentByTag("EditorStickersDialog") as StickerEditorFragment
        val retry = stickers.binding.emptyView.actionButton
        idleUntil { retry.isShown }
        // The service comes up; Retry, tapped where it stands, searches again and the grid fills.
        EditorStart.withStickerService("cat.gif", port = port) {
            EditorStart.tap(retry)
            idleUntil { stickers.binding.recyclerView.adapter?.itemCount == 1 }
            assertEquals(1, stickers.binding.recyclerView.adapter?.itemCount)
        }
    }
}

/**
 * A finger put on [view] where it stands on screen, moved across it from [from] to [to] (fractions of its width) and
 * lifted, dispatched to the window's root: a tap when they are the same.
 */
private fun touch(view: View, from: Float = 0.5f, to: Float = from) {
    val at = IntArray(2).also { view.getLocationOnScreen(it) }
    fun event(action: Int, time: Long, x: Float) =
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, at[0] + view.width * x, at[1] + view.height / 2f, 0))
    event(MotionEvent.ACTION_DOWN, 0, from)
    if (from != to) for (step in 1..10) event(MotionEvent.ACTION_MOVE, step * 10L, from + (to - from) * step / 10)
    event(MotionEvent.ACTION_UP, 110, to)
    shadowOf(Looper.getMainLooper()).idle()
}
