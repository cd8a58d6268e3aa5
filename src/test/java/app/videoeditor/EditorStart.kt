package app.videoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Bundle
import app.captions2.EditorTool
import app.databinding.ScreenBinding
import app.drafts.DraftsManager
import app.garnerex.DraftsViewHolder
import app.media3.Draft
import drafts.DraftsFragment
import app.media3.CheckableData
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import permissions.Permissions
import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import app.license.License
import app.license.LicenseParser
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import effect.timeline.TimelineEffect
import io.ion.app.MainActivity
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The captions sheet's state views (all its sets') that stand VISIBLE. */
fun CaptionsBottomSheet.visibleStateViews() = allViews.filter { it.visibility == View.VISIBLE }.toSet()

/**
 * The V2 editor's and the overlays' tests begin as the program does: behind the licence (set by the test's own call)
 * the launcher starts Koin and asks for WelveFenActivity. Test classes take the launcher graph test's configuration
 * ([CONFIG_PACKAGES], the native ABI from io.ion.app.NativeDevice). [stop] undoes the start.
 */
object EditorStart {
    const val CONFIG_PACKAGES = "com.fenriro.sdk.core"

    fun launch(): Intent {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        return shadowOf(launcher).nextStartedActivityForResult.intent
    }

    /**
     * The drafts list, opened as [activity] was started, and the picture of the one draft that [drafts] added since
     * [before] tapped where it stands: the list's activity, which opens that draft.
     */
    fun openNewDraft(activity: WelveFenActivity, drafts: DraftsManager, before: List<Draft>): WelveFenActivity {
        val kept = drafts.draftsFlow.value.single { draft -> before.none { it.hasSameCreationTime(draft) } }
        val intent = Intent(activity.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val list = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        val rows = (list.supportFragmentManager.fragments.single() as DraftsFragment).binding.draftsRecyclerView
        fun row() = (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) as DraftsViewHolder }
            .firstOrNull { (it.itemView.tag as? Draft)?.hasSameCreationTime(kept) == true }
        idleUntil { row() != null }
        tap((row()!!.binding as ScreenBinding).draftItemThumbnailImage)
        return list
    }

    /** Runs the main looper until [done] holds (work handed to background threads posts back to it). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * A finger's tap on the middle of [effect]'s chip on a timeline's effects [rows], of the part of it that stands on
     * the screen (a chip may run past the screen's edge, as a finger sees it), dispatched from the window's root, so a
     * hidden chip, one of no size or one off the screen takes none; a second after the last tap.
     */
    fun tapChip(rows: TimelineEffectsContainerView, effect: TimelineEffect) {
        idleUntil { rows.children.any { rows.getEffectTag(it)?.uuid == effect.uuid && it.width > 0 } }
        val chip = rows.children.single { rows.getEffectTag(it)?.uuid == effect.uuid }
        val shown = Rect()
        assertTrue("$chip is hidden or off the screen", chip.isShown && chip.getGlobalVisibleRect(shown))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chip.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0))
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * The V2 editor as the program opens it (the trimmer's entry point with EXTRA_USE_EDITOR_V2) on [clips] copies of
     * the launcher's clip, each made a video of [durationMs] (3 s) for the media shadows.
     */
    fun openV2(clips: Int = 1, entry: EntryPoint = EntryPoint.TRIMMER, durationMs: Long = 3_000L): EditorV2Fragment {
        // What EGL14's native class set-up leaves on a device: the null handles (the preview player's thread reads them).
        val none = ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, none)
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, none)
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, none)
        val intent = Intent(launch()).putExtra("EXTRA_ENTRY_POINT", entry)
            .putExtra("EXTRA_BUNDLE", Bundle().apply { putBoolean("EXTRA_USE_EDITOR_V2", true) })
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        intent.putExtra("EXTRA_PREDEFINED_VIDEOS", Array<android.os.Parcelable>(clips) { clip })
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, durationMs * 1_000L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
        started = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val editor = started.get().supportFragmentManager.fragments.single() as EditorV2Fragment
        // The timeline shows its clips once the thumbs' layout comes back from their collector thread (a scale for the
        // strip); a user's first touch waits for what is shown.
        idleUntil { editor.binding.timelineView.binding.videoContainer.pixelsPerUnit > 0 }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return editor
    }

    /** The controller of the activity that [openV2] started last, which takes it through its lifecycle as the system does. */
    lateinit var started: ActivityController<WelveFenActivity>

    /** Taps the V2 editor's main menu button of [tool] where the tool row shows it, the row scrolled to it. */
    fun tapTool(editor: EditorV2Fragment, tool: EditorTool) {
        val index = editor.mainAdapter.currentList.indexOfFirst { (it as CheckableData<*>).data == tool }
        editor.binding.effectsRecyclerView.scrollToPosition(index)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(editor.binding.effectsRecyclerView.let { row -> row.findViewHolderForAdapterPosition(index)?.itemView ?: row })
    }

    /**
     * A finger's tap on the row at [index] of an effects sheet's [list] where it stands, the list scrolled to it; then the
     * main looper runs until the row shows checked (its picture's border), as a user sees it before the next tap: the
     * list takes the check from a diff off the main thread, and the sheet's Done reads the checked row.
     */
    fun tapUntilChecked(list: RecyclerView, index: Int) {
        list.scrollToPosition(index)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(list.findViewHolderForAdapterPosition(index)!!.itemView)
        idleUntil { (list.findViewHolderForAdapterPosition(index)?.itemView as CheckableEffectView?)?.run { isShown && effectImage.drawBorder } == true }
    }

    /**
     * The action at [index] of an actions [list] where it stands, the list scrolled to it, once it shows enabled: a
     * selection's actions reach the list after a diff off the main thread.
     */
    fun enabledEntry(list: RecyclerView, index: Int): View {
        val entry = { list.scrollToPosition(index); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); list.findViewHolderForAdapterPosition(index)?.itemView }
        idleUntil { (entry() as android.view.ViewGroup?)?.children?.all { it.isEnabled } == true }
        return entry()!!
    }

    /** A finger's tap at [view]'s centre where it stands on screen (shown, with a size, on the screen), a second after the last. */
    fun tap(view: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val rootAt = IntArray(2).also { root.getLocationOnScreen(it) }
        val x = at[0] - rootAt[0] + view.width / 2f
        val y = at[1] - rootAt[1] + view.height / 2f
        assertTrue("$view is hidden or off the screen", view.isShown && view.width > 0 && view.height > 0 &&
            x >= 0 && y >= 0 && x < root.width && y < root.height)
        touch(view)
    }

    /** [job] run with anything thrown on any thread collected (the lists' differs run on their own): what was thrown, as text. */
    fun uncaughtIn(job: () -> Unit): List<String> {
        val uncaught = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, failure -> uncaught.add(failure) }
        try {
            job()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        return uncaught.map { "$it" }
    }

    /** [job] run with more system fonts [names] on the device, as [uncaughtIn] runs it: what was thrown, as text. */
    fun withFontCatching(vararg names: String, job: () -> Unit): List<String> {
        val fonts = ReflectionHelpers.getStaticField<MutableMap<String, android.graphics.Typeface>>(android.graphics.Typeface::class.java, "sSystemFontMap")
        names.forEach { fonts[it] = android.graphics.Typeface.DEFAULT }
        try {
            return uncaughtIn(job)
        } finally {
            fonts.keys.removeAll(names.toSet())
        }
    }

    /** The captions [sheet]'s style button, then its typeface [name]'s row, tapped where they stand: the row, once checked. */
    fun tapTypefaceRow(sheet: CaptionsBottomSheet, name: String): View {
        idleUntil { sheet.binding.iconF.isShown }
        tap(sheet.binding.iconF)
        val index = sheet.viewModel.fontPickerData.value!!.indexOfFirst { it.data.name == name }
        val row = { sheet.binding.fourthList.findViewHolderForAdapterPosition(index)?.itemView }
        idleUntil { row()?.isShown == true }
        tap(row()!!)
        idleUntil { row()!!.isActivated }
        return row()!!
    }

    /**
     * The captions [sheet]'s style button, then its style row's colour button, the colour at [index] of the colours it
     * shows side by side, its alignment and its fill, each tapped where it stands: the alignment (a step on from the
     * row's), fill (the row's toggled) and colour that each caption should take, as [styleOf] reads a caption's.
     */
    fun tapColourAlignmentAndFill(sheet: CaptionsBottomSheet, index: Int): Triple<Int, Boolean, Int> {
        idleUntil { sheet.binding.iconF.isShown }
        tap(sheet.binding.iconF)
        val row = sheet.binding.captionsStyleView
        tap(row.binding.prefix)
        val colour = { at: Int -> sheet.binding.thirdList.findViewHolderForAdapterPosition(at)?.itemView }
        idleUntil { colour(index)?.isShown == true }
        val (first, second) = colour(0) to colour(1)
        assertTrue("the colours don't stand side by side", first != null && second != null && first.top == second.top && first.left < second.left)
        tap(colour(index)!!)
        val alignment = row.currentTextAlignment.next()
        tap(row.binding.align)
        val fill = !row.textFillBackground
        tap(row.binding.fill)
        return Triple(alignment.code, fill, sheet.colorAdapter.currentList[index])
    }

    /** A caption's alignment, fill and colour (the background's with the fill, the text's without). */
    fun styleOf(params: jallalio.TextAppearanceParams) =
        Triple(params.alignmentType, params.isTextFillBackground, if (params.isTextFillBackground) params.backgroundColorRes else params.foregroundColorRes)

    /**
     * [text] typed as a keyboard sends it, after the keys [keys]: each key's events handed to the window's root of
     * [view], which passes them to its focused view.
     */
    fun type(view: View, text: String, vararg keys: Int) {
        val pressed = keys.flatMap { listOf(KeyEvent(KeyEvent.ACTION_DOWN, it), KeyEvent(KeyEvent.ACTION_UP, it)) }
        for (event in pressed + KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            view.rootView.dispatchKeyEvent(event)
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * A finger's [actions] (DOWN and UP for a tap, DOWN alone for a hold) at the middle of [view] where it stands on
     * screen, dispatched through its window's root: a hidden or zero-size view takes none of them.
     */
    fun touch(view: View, vararg actions: Int = intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val root = view.rootView
        val at = IntArray(2).also(view::getLocationOnScreen)
        val origin = IntArray(2).also(root::getLocationOnScreen)
        val now = SystemClock.uptimeMillis()
        for (action in actions) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] - origin[0] + view.width / 2f, at[1] - origin[1] + view.height / 2f, 0))
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * The Back key's down and up as a device sends them: to the topmost window's root that takes keys (a sheet's while one
     * shows, not a popup's that isn't focusable), its focused view's pre-IME handling first (where a typed field takes it
     * before the keyboard), then its key dispatch.
     */
    fun pressBack() {
        val root = WindowManagerGlobal.getInstance().windowViews.last { (it.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            KeyEvent(action, KeyEvent.KEYCODE_BACK).let { if (!root.dispatchKeyEventPreIme(it)) root.dispatchKeyEvent(it) }
        }
        ShadowLooper.idleMainLooper()
    }

    /** The display gives [surface] its size, as a device's does: the player places the video in it, and the board its effects. */
    fun showSurface(surface: SurfaceView) =
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceChanged(surface.holder, PixelFormat.RGBA_8888, surface.width, surface.height) }

    /** The x of [view]'s middle in its window, where a finger touches it. */
    fun middleX(view: View): Float =
        IntArray(2).also(view::getLocationOnScreen)[0] - IntArray(2).also(view.rootView::getLocationOnScreen)[0] + view.width / 2f

    /**
     * A finger's drag by [dx] (and [dy] down) from [x] on the screen, across the middle of [view]'s height, held still
     * before it lifts (so it doesn't fling), dispatched through the window's root; then the screen draws its next frame,
     * which places the views that follow a scroll.
     */
    /** A clip's trim [handle] dragged [dx] px by a finger on its window: down and a move where it stands, a move by [dx], up. */
    fun dragHandle(handle: View, dx: Float) {
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val (x, y) = at[0] + handle.width / 2f to at[1] + handle.height / 2f
        for ((action, by) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx)) {
            val now = SystemClock.uptimeMillis()
            handle.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x + by, y, 0))
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    fun drag(view: View, x: Float, dx: Float, dy: Float = 0f) {
        val root = view.rootView
        val y = IntArray(2).also(view::getLocationOnScreen)[1] - IntArray(2).also(root::getLocationOnScreen)[1] + view.height / 2f
        for ((time, action, part) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 0f), Triple(100L, MotionEvent.ACTION_MOVE, 0.5f),
                Triple(200L, MotionEvent.ACTION_MOVE, 1f), Triple(900L, MotionEvent.ACTION_MOVE, 1f), Triple(1000L, MotionEvent.ACTION_UP, 1f))) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x + part * dx, y + part * dy, 0))
        }
        ShadowLooper.idleMainLooper()
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * A finger's stroke across [view] where it stands on screen, from [x0] to [x1] at [y] (in the view), handed to the
     * topmost window at those screen points, as a finger's events go: a window over the view (or its outside area)
     * takes it first.
     */
    fun stroke(view: View, x0: Float, x1: Float, y: Float) {
        val top = WindowManagerGlobal.getInstance().windowViews.last()
        val at = IntArray(2).also(view::getLocationOnScreen)
        val origin = IntArray(2).also(top::getLocationOnScreen)
        val start = SystemClock.uptimeMillis()
        for ((time, action, x) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, x0), Triple(100L, MotionEvent.ACTION_MOVE, x1),
                Triple(200L, MotionEvent.ACTION_UP, x1))) {
            top.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, at[0] - origin[0] + x, at[1] - origin[1] + y, 0))
        }
        ShadowLooper.idleMainLooper()
    }

    fun stop() {
        License.cachedState = null
        GlobalContext.stopKoin()
    }
    /** Giphy's stand-in serving stickers, GIFs of one pixel named [gifs], on [port] (any free one if 0), for the length of [block]. */
    fun withStickerService(vararg gifs: String, port: Int = 0, block: () -> Unit) {
        val folder = File.createTempFile("stickers", "").apply { delete(); mkdirs() }
        for (gif in gifs) File(folder, gif).writeBytes("47494638396101000100800000ffffff00000021f90401000000002c00000000010001000002024401003b".chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        val service = giphy.LocalStickerService(folder, port).start()
        System.setProperty("giphy.base.url", service.baseUrl)
        try {
            block()
        } finally {
            service.close()
            System.clearProperty("giphy.base.url")
            folder.deleteRecursively()
        }
    }
}
