package app.answers

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import app.editor3.EditorFragment
import app.license.License
import app.license.LicenseParser
import app.effects.model.InteractionEffect
import app.track.EntryPoint
import app.videoeditor.EditorStart
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.R
import editor.effects.InteractionType
import editor.effects.PollItem
import io.ion.app.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import java.io.File
import java.time.Duration

/**
 * The V1 editor's interactions action: the dialog's pick of a poll opens the interaction screen, whose texts, confirmed,
 * become an interaction effect on the video (an answer left empty takes its default text).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"], shadows = [io.ion.app.NativeDevice::class])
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

    @Test
    fun aPollPickedInTheInteractionsDialogIsPlacedOnTheVideo() {
        val activity = openEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        editor.binding.overlayView.findViewById<View>(R.id.editorInteractionsBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EditorInteractionsDialog") as InteractionsDialogFragment
        // The product keeps the dialog's grid hidden and unset: its adapter's poll cell is bound on its own and tapped.
        val adapter = dialog.adapterLazy.value as InteractionsAdapter
        val poll = adapter.onCreateViewHolder(FrameLayout(activity), 0).also { adapter.onBindViewHolder(it, InteractionType.POLL.ordinal) }
        poll.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment") as InteractionOnVideoFragment
        screen.requireView().findViewById<EditText>(R.id.pollQuestionView).setText("Cats or dogs?")
        screen.requireView().findViewById<EditText>(R.id.pollPositiveEditView).setText("Cats")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val placed = editor.viewModel.objectEffectsLiveData.value!!.filterIsInstance<InteractionEffect>().single()
        assertEquals(PollItem("Cats or dogs?", "Cats", "No"), placed.params)
        assertTrue(placed.bitmap.width > 0)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment"))
    }
}
