/*
 * Builds Android share intents for plain text or for files and opens them through the system
 * chooser, whose selection is reported by broadcast to SharePlusPendingIntent. Sharing files first
 * empties a private cache folder, copies each source into it and turns each copy into a
 * FileProvider content URI. It then grants those URIs to every package that resolves the chooser
 * intent. Both paths end in launchIntent, which prefers the attached activity and otherwise starts
 * a new task and reports the share as unavailable through ShareSuccessManager's callback.
 */
package app.share

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.shareresult.ShareSuccessManager
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.io.File
import java.io.IOException

class ShareManager(
  val context: Context,
  private val manager: ShareSuccessManager
) {

  /**
   * When null, context is used instead for the cache folder, the URIs and the launch, and no share
   * result can return.
   */
  var activity: Activity? = null

  private val providerAuthority: String by lazy {
    context.packageName + ".flutter.share_provider"
  }

  /**
   * On Android 12 and later a PendingIntent must declare mutability, and FLAG_MUTABLE lets the
   * system add the chosen component to the broadcast; older versions get 0.
   */
  private val immutabilityIntentFlags: Int by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      PendingIntent.FLAG_MUTABLE
    } else {
      0
    }
  }

  /**
   * Recomputed on every access, so it follows whichever of activity or context is current at that
   * moment.
   */
  internal val shareCacheDir: File
    get() = File((activity ?: context).cacheDir, "share_plus")

  fun shareText(text: String, subject: String?) {
      val shareIntent = Intent()
      shareIntent.action = Intent.ACTION_SEND
      shareIntent.type = "text/plain"
      shareIntent.putExtra(Intent.EXTRA_TEXT, text)
    if(subject != null) {
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    }


    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across all shares and
    // replaces its extras.
    val intentSender = PendingIntent.getBroadcast(
      context,
      0,
      Intent(
        context,
        SharePlusPendingIntent::class.java
      ),
      immutabilityIntentFlags or PendingIntent.FLAG_UPDATE_CURRENT).intentSender

    val chooserIntent = Intent.createChooser(shareIntent, null, intentSender)
    launchIntent(chooserIntent);
  }

  @Throws(IOException::class)
  fun shareFiles(paths: List<String>, mimeTypes: List<String>?, text: String?, subject: String?) {
    // clear previous cache if present
    shareCacheDir.run {
      // Only direct children are deleted, and the folder itself is deleted only when listFiles
      // returned a non-empty array; it is recreated below before copying.
      if (exists()) {
        listFiles()?.let { files ->
          if (files.isNotEmpty()) {
            files.forEach { file ->
              file.delete()
            }
            delete()
          }
        }
      }
    }

    val uris  = ArrayList<Uri>(paths.size)
    for (i in paths.indices) {
      val fileIn: File = File(paths[i])


      // Canonical paths resolve symlinks and ".." segments, so a source that lands inside the
      // share cache is rejected with IOException.
      var isWithinPrivateDir = false
      try {
        val canonicalPath = File(paths[i]).canonicalPath
        isWithinPrivateDir = canonicalPath.startsWith(
          shareCacheDir.getCanonicalPath()
        )
      } catch (e: IOException) {
      }
      if (isWithinPrivateDir) {
        throw IOException("Shared file can not be located in '" + shareCacheDir.getCanonicalPath() + "'")
      }


      // mkdirs runs only when the folder is missing, for example after the clearing step removed
      // it.
      val cacheDir = shareCacheDir.also {
        !it.exists() && it.mkdirs()
      }

      // Copies keep the source name and overwrite, so a/x.png and b/x.png become one cache file
      // referenced by two identical URIs.
      val copiedFilePath = File(cacheDir, fileIn.name)
      val fileOut: File = fileIn.copyTo(copiedFilePath, true)


      uris.add(FileProvider.getUriForFile((activity ?: context), providerAuthority, fileOut))
    }

    val shareIntent = Intent()
    // The text fallback applies only when no URI was made; empty paths with null or blank text
    // fall through to the multiple-send branch.
    if (uris.isEmpty() && !text.isNullOrBlank()) {
      // no file to share, graceful fallback to text share
      shareText(text?: "", subject)
      return
    } else if (uris.size == 1) {
      shareIntent.also {
        val type = mimeTypes?.takeIf { it.isNotEmpty() }?.first() ?: "*/*"
        it.action = Intent.ACTION_SEND
        it.type = type
        it.putExtra(Intent.EXTRA_STREAM, uris.first())
      }
    } else {
      shareIntent.also {
        it.action = Intent.ACTION_SEND_MULTIPLE
        it.type = commonMimeType(mimeTypes)
        it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
      }
    }

    if(text != null) {
      shareIntent.putExtra(Intent.EXTRA_TEXT, text)
    }

    if(subject != null) {
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    }
    // Flag needed to send the content URI across processes
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


    val intentSender = PendingIntent.getBroadcast(
      context,
      0,
      Intent(
        context,
        SharePlusPendingIntent::class.java
      ),
      immutabilityIntentFlags or PendingIntent.FLAG_UPDATE_CURRENT
    ).intentSender
    val chooserIntent = Intent.createChooser(shareIntent, null, intentSender)

    // Grant every app that can handle the chooser access to the shared content URIs
    for (name in (activity ?: context).packageManager
      .queryIntentActivities(
        chooserIntent,
        PackageManager.MATCH_DEFAULT_ONLY
      ).map { it.activityInfo.packageName }
    ) {
      for (uri in uris) {
        (activity ?: context).grantUriPermission(
          name,
          uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
      }
    }

    launchIntent(chooserIntent)
  }

  fun launchIntent(chooserIntent: Intent) {
    if(activity != null) {
      // The result arrives at the activity's onActivityResult under this request code.
      activity!!.startActivityForResult(chooserIntent, 22643)
    } else {
      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // Without an activity no share result can be delivered, so report it as unavailable once
      if (manager.isCalledBack.compareAndSet(false, true)) {
        val callback = manager.callback
        if (callback != null) {
          callback.success("dev.fluttercommunity.plus/share/unavailable")
          manager.callback = null
        }
      }
      context.startActivity(chooserIntent)
    }
  }

  private fun commonMimeType(mimeTypes: List<String>?): String {
    if (mimeTypes == null || mimeTypes.isEmpty()) {
      return "*/*"
    }

    if (mimeTypes.size == 1) {
      return mimeTypes.first()
    }

    var ongoing = mimeTypes.first()
    (1 until mimeTypes.size).forEach { i ->

      // same MIME => fast keep first one.
      if (ongoing == mimeTypes[i]) {
        return@forEach
      }
      // [image/jpeg, video/mp4] -> */*
      // As they are different kind group, can not have a common mime type.
      if (mimeTypeGroup(ongoing) != mimeTypeGroup(mimeTypes[i])) {
        return "*/*"
      }
      // [image/jpeg, image/png] -> image/*
      ongoing = "${mimeTypeGroup(mimeTypes[i])}/*"
    }

    return ongoing
  }

  companion object {
    @JvmStatic
    fun mimeTypeGroup(mimeType: String?): String {
      if(mimeType != null && mimeType.contains("/")) {
        return mimeType.substring(0, mimeType.indexOf("/"))
      } else {
        return "*"
      }
    }
  }
}
