package io.ion.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
}
