package io.ion.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.fenriro.sdk.pe.CalraNixActivity
import config.PhotoCreationConfig
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (the README's start command): does the host's part and no more. It hands the launcher a clip
 * made for it, then writes the launcher's screen to target/start/screenshot.png and its answer to
 * target/start/answer.txt. Nothing here sets a licence, so the answer is the licence check's.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val out = File("target/start").apply { mkdirs() }
        val clip = File(out, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip)))
            .setup().get()
        val screen = launcher.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File(out, "screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "answer.txt").writeText("${launcher.answer}\n")
        println("answer: ${launcher.answer}; screenshot: ${File(out, "screenshot.png").absolutePath}")
    }

    /**
     * The photo editor's start, as a host enters it: an explicit intent to CalraNixActivity, ACTION_EDIT with a photo
     * made for it (a 300x200 JPEG) as its data and PHOTO_EDITOR_CONFIG. Writes the editor's screen to
     * target/start/photo-screenshot.png and its answer to the host (result code and EXTRA_EXPORTED) to
     * target/start/photo-answer.txt. Nothing here sets a licence, so the answer is the licence check's.
     */
    @Test
    fun photoEditor() {
        val out = File("target/start").apply { mkdirs() }
        val photo = File(out, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val intent = Intent(Intent.ACTION_EDIT, Uri.fromFile(photo))
            .setClass(RuntimeEnvironment.getApplication(), CalraNixActivity::class.java)
            .putExtra("PHOTO_EDITOR_CONFIG", PhotoCreationConfig(true, true, true, null))
        val editor = Robolectric.buildActivity(CalraNixActivity::class.java, intent).setup().get()
        val screen = editor.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File(out, "photo-screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val result = shadowOf(editor)
        val answer = "resultCode=${result.resultCode} exported=${result.resultIntent?.getParcelableExtra<Uri>("EXTRA_EXPORTED")} finishing=${editor.isFinishing}"
        File(out, "photo-answer.txt").writeText("$answer\n")
        println("photo editor answer: $answer; screenshot: ${File(out, "photo-screenshot.png").absolutePath}")
    }
}
