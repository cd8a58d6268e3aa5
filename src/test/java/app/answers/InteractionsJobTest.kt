package app.answers

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.editor3.EditorFragment
import app.license.License
import app.license.LicenseParser
import app.effects.model.InteractionEffect
import app.track.EntryPoint
import app.videoeditor.EditorStart
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.R
import editor.effects.InteractionType
import editor.effects.InterestData
import editor.effects.InterestItem
import editor.effects.PollItem
import editor.effects.QuestionItem
import editor.effects.QuizItem
import io.ion.app.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import java.io.File
import java.time.Duration

/**
 * The V1 editor's interactions action: the dialog's pick of a poll, quiz, question or interest opens the interaction screen, whose
 * texts, confirmed, become an interaction effect on the video (a poll's answer left empty takes its default text).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [io.ion.app.NativeDevice::class])
class InteractionsJobTest {

    @After
    fun stop() = EditorStart.stop()

    private fun openEditor(): WelveFenActivity {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.EDITOR)
        // The launcher's copy of the clip is a 720x1280 video of 3 s, as the media extractor and retriever read it.
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        val copy = launcher.editingFile!!
        for (source in listOf(DataSource.toDataSource(launcher, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Opens the interaction screen as the editor does: its interactions action opens the dialog, whose cell of [type] is
     * tapped (the product keeps the dialog's grid hidden and unset: its adapter's cell is bound on its own). The keyboard
     * the screen asks for then covers the display's lower 200 px (under Robolectric the window's visible frame is the
     * display's size), and the next layout pass reports its height, which shows the screen.
     */
    private fun openInteraction(activity: WelveFenActivity, editor: EditorFragment, type: InteractionType): InteractionOnVideoFragment {
        editor.binding.overlayView.findViewById<View>(R.id.editorInteractionsBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = (activity.supportFragmentManager.findFragmentByTag("EditorInteractionsDialog") as InteractionsDialogFragment).adapterLazy.value as InteractionsAdapter
        adapter.onCreateViewHolder(FrameLayout(activity), 0).also { adapter.onBindViewHolder(it, type.ordinal) }.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment") as InteractionOnVideoFragment
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(activity.window.decorView.height - 200)
        screen.requireView().requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return screen
    }

    @Test
    fun aPollPickedInTheInteractionsDialogIsPlacedOnTheVideo() {
        val activity = openEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        val screen = openInteraction(activity, editor, InteractionType.POLL)
        screen.requireView().findViewById<EditText>(R.id.pollQuestionView).setText("Cats or dogs?")
        screen.requireView().findViewById<EditText>(R.id.pollPositiveEditView).setText("Cats")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val placed = editor.viewModel.objectEffectsLiveData.value!!.filterIsInstance<InteractionEffect>().single()
        assertEquals(PollItem("Cats or dogs?", "Cats", "No"), placed.params)
        assertTrue(placed.bitmap.width > 0)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment"))
    }

    @Test
    fun aQuizWithItsQuestionAndTwoAnswersTypedIsPlacedOnTheVideo() {
        val activity = openEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        val screen = openInteraction(activity, editor, InteractionType.QUIZ)
        val answers = screen.requireView().findViewById<RecyclerView>(R.id.answersRecyclerView)
        answers.getChildAt(0).findViewById<EditText>(R.id.primary).setText("Cats")
        answers.getChildAt(1).findViewById<EditText>(R.id.primary).setText("Dogs")
        screen.requireView().findViewById<EditText>(R.id.quizQuestionEditView).setText("Best pet?")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val placed = editor.viewModel.objectEffectsLiveData.value!!.filterIsInstance<InteractionEffect>().single().params as QuizItem
        assertEquals("Best pet?", placed.question)
        assertEquals(listOf("Cats", "Dogs"), placed.answers.map { it.text })
    }

    @Test
    fun aQuestionTypedIsPlacedOnTheVideo() {
        val activity = openEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        val screen = openInteraction(activity, editor, InteractionType.QUESTION)
        screen.requireView().findViewById<EditText>(R.id.questionContentView).setText("Ask me anything")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val placed = editor.viewModel.objectEffectsLiveData.value!!.filterIsInstance<InteractionEffect>().single().params as QuestionItem
        assertEquals("Ask me anything", placed.question)
    }

    @Test
    fun anInterestPickedFromItsSearchIsPlacedOnTheVideo() {
        val activity = openEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        val screen = openInteraction(activity, editor, InteractionType.INTEREST)
        screen.requireView().findViewById<EditText>(R.id.interestEditView).setText(" cats ")
        runBlocking { screen.viewModel.loadJob!!.join() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.binding.interactionInterestRecyclerView.getChildAt(0).performClick()
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val placed = editor.viewModel.objectEffectsLiveData.value!!.filterIsInstance<InteractionEffect>().single()
        assertEquals(InterestItem(InterestData("cats")), placed.params)
    }
}
