/*
 * One object serves two callbacks from the same constructor values. An authorized onResult derives
 * the video's display aspect ratio, starts Koin or loads a module into the running container with
 * that ratio, the duration and isFront, copies a file-path video into app storage and starts the
 * trimmer for a result; an unauthorized one reports an error to the callback. accept reads the
 * same values as media3 load data and reports a load error to the given listener.
 */
package app.video

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import app.audio.GarneRexCompanion
import app.channel.ResultImpl
import app.di5.KoinStarter
import app.di5.MusicBeanModule
import app.license.Cancellable
import app.retry.Retriable
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.z1_2
import io.ion.app.MainActivity
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import java.io.File
import java.io.IOException
import java.io.Serializable
import wakelock.WakeLockException

internal class TrimmerLaunchTask(
    private val activity: Any,
    private val videoUri: Any,
    private val actionCallback: Any,
    private val videoDuration: Serializable?,
    private val isFront: Boolean
) : Retriable, Cancellable {

    /**
     * Fields are cast to concrete types here; values of other types make the first failing cast
     * throw ClassCastException.
     */
    override fun onResult(authorized: Boolean) {
        val activity = activity as MainActivity
        val videoUri = videoUri as Uri
        val actionCallback = actionCallback as ResultImpl
        val videoDuration = videoDuration as Int?
        val isFront = isFront
        if (authorized) {

            /**
             * --- Получаем aspectRatio видео ---
             * aspectRatio = width / height
             */
            val retriever = MediaMetadataRetriever()

            // Any failure opening or reading the source is caught below and yields a null size, so
            // the aspect ratio stays null.
            val videoSize: Size? = try {
                retriever.setDataSource(activity.applicationContext, videoUri)

                val rawWidth = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull()

                val rawHeight = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull()

                val rotation = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull() ?: 0

                // Rotation 90 or 270 swaps the axes so the size matches how the video is shown:
                // 1920x1080 stored with rotation 90 becomes 1080x1920, giving a ratio of 0.5625.
                if (rawWidth == null || rawHeight == null) null
                else if (rotation == 90 || rotation == 270)
                    Size(rawHeight, rawWidth)
                else
                    Size(rawWidth, rawHeight)

            } catch (_: Throwable) {
                null
            } finally {
                retriever.release()
            }

            val aspectRatio: Double? = videoSize?.let {
                it.width.toDouble() / it.height.toDouble()
            }

            val audioSelection = GarneRexCompanion(16)
            val app = activity.application
            val videoDuration = videoDuration?.toLong()

            // создаем Koin в SDK
            if (GlobalContext.getOrNull() == null) {
                val initAction = KoinStarter(
                    context = app,
                    scale = aspectRatio,
                    offset = videoDuration,
                    extended = isFront
                )
                val appDeclaration = initAction
                // Checked again under the lock: if another caller started Koin after the outer
                // check, this call throws rather than starting a second container.
                synchronized(GlobalContext) {
                    val koinApplication = KoinApplication.init()
                    if (GlobalContext.getOrNull() != null) {
                        throw WakeLockException(
                            "A Koin Application has already been started",
                            0
                        )
                    }
                    GlobalContext.startKoin(koinApplication)
                    // Eager instances are created only after the declaration has run on the
                    // registered container, so they can resolve its definitions.
                    appDeclaration.invoke(koinApplication)
                    koinApplication.koin.createEagerInstances()
                }
            } else {
                // On later launches Koin is already running; a module with this launch's flag,
                // ratio and duration is loaded with overriding allowed, so it replaces earlier
                // definitions.
                val koinApplication = GlobalContext.getOrNull()
                if (koinApplication != null) {
                    val definitions = z1_2.t(
                        MusicBeanModule(
                            isFront,
                            aspectRatio,
                            videoDuration
                        )
                    )
                    koinApplication.loadModules(listOf(definitions), true)
                } else {
                    throw IllegalStateException("KoinApplication has not been started")
                }
            }

            // сохраняем AudioSelection в активити
            activity.audioSelection = audioSelection

            // Uses the uri path as a local file path, so it copies only when that file exists;
            // otherwise, or on any copy error, it returns null and the original uri is used.
            fun cacheContentUriToCameraOutput(activity: MainActivity, inputUri: Uri): Uri? {
                return try {
                    val srcPath = inputUri.path ?: return null
                    val srcFile = File(srcPath)
                    if (!srcFile.exists()) return null

                    val cacheFile =
                        File(activity.filesDir, "editing_${System.currentTimeMillis()}.mp4")

                    if (cacheFile.exists()) {
                        cacheFile.delete()
                    }

                    // копируем файл
                    srcFile.copyTo(cacheFile, true)
                    activity.editingFile = cacheFile

                    Uri.fromFile(cacheFile)
                } catch (_: Exception) {
                    null
                }
            }

            val effectiveUri = cacheContentUriToCameraOutput(activity, videoUri) ?: videoUri

            val videos = arrayOf(effectiveUri)

            val intent = Intent(activity, WelveFenActivity::class.java).apply {
                // Null extras are cast to Parcelable? to select the Parcelable overload of
                // putExtra.
                putExtra("EXTRA_ADDITIONAL_EXPORT_DATA", null as Parcelable?)
                putExtra("EXTRA_AUDIO_TRACK_DATA", null as Parcelable?)
                putExtra("EXTRA_PREDEFINED_VIDEOS", videos as Array<out Parcelable>)
                putExtra("EXTRA_PICTURE_IN_PICTURE_CONFIG", null as Parcelable?)
                putExtra("EXTRA_ENTRY_POINT", EntryPoint.TRIMMER)
                putExtra("EXTRA_PREDEFINED_DRAFT", null as Parcelable?)
                putExtra(
                    "EXTRA_BUNDLE",
                    activity.extraBundle ?: Bundle()
                )
            }

            // The trimmer's result comes back to the activity's onActivityResult under request
            // code 7788.
            activity.startActivityForResult(intent, 7788)
        } else {
            // Without authorization nothing is launched or registered; the callback gets the error
            // code with an empty message and no details.
            actionCallback.error("ERR_SDK_LICENSE_REVOKED", "", null)
        }
    }

    override fun accept(t: Any?) {
        val dependencies = activity as MediaSourceEventListener.EventDispatcher
        val featureDependency = videoUri as LoadEventInfo
        val aiStateCallback = actionCallback as MediaLoadData
        val schemeExecutor = videoDuration as IOException

        val incomingData = t as MediaSourceEventListener

        // Forwards the dispatcher's window index and media period id with the event and load data,
        // the IOException as the error and isFront as the wasCanceled flag.
        incomingData.onLoadError(
            dependencies.windowIndex,
            dependencies.mediaPeriodId,
            featureDependency,
            aiStateCallback,
            schemeExecutor,
            isFront
        )
    }
}
