/*
 * Runs one of several actions on a WelveFenActivity, picked by the id given at construction:
 * launching permission or storage requests, opening the gallery, finishing the activity, or
 * reading intent extras with fallbacks. Ids 16 and 17 reach into the activity's view model to
 * reset the session or stop a running export.
 */
package app.welvefen

import android.net.Uri
import android.os.Parcelable
import app.camera.effects.PipConfig
import app.media3.Draft
import app.media3.TrackData
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import export.Stopped
import permissions.Permissions

/**
 * Callbacks and intent extra readers of [WelveFenActivity]; [id] selects which one runs.
 */
internal class WelveFenExtrasProvider(
    private val activity: WelveFenActivity,
    private val id: Int
) : () -> Any? {

    override fun invoke(): Any? = when (id) {
        0 -> activity.requiredPermissionsLauncher.launch(activity.getRequiredPermissions())

        // Each element is cast to Uri, so a non-Uri entry throws; a missing extra yields an empty
        // array, never null.
        1 -> activity.intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")
            ?.map { it as Uri }
            ?.toTypedArray()
            ?: arrayOf<Uri>()

        // Falls back to true when the key, the bundle or the extras are absent.
        2 -> activity.intent
            .extras
            ?.getBundle("EXTRA_BUNDLE")
            ?.getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true) ?: true

        3 -> activity.intent.getParcelableExtra<PipConfig>("EXTRA_PICTURE_IN_PICTURE_CONFIG")

        4 -> activity.intent.getParcelableExtra<Draft>("EXTRA_PREDEFINED_DRAFT")

        5 -> activity.galleryPickerLauncher.launch(Permissions.storagePermissions)

        6 -> activity.openGallery(null)

        7 -> activity.finish()

        8 -> activity.openGallery(null)

        9 -> activity.finish()

        10 -> activity.finish()

        11 -> activity.requiredPermissionsLauncher.launch(activity.getRequiredPermissions())

        12 -> activity.finish()

        // The non-null cast makes a missing extra throw instead of returning null.
        13 -> activity.intent.getSerializableExtra("EXTRA_ENTRY_POINT") as EntryPoint

        14 -> activity.openGallery(null)

        15 -> activity.finish()

        16 -> {
            // resetSession sets events at once, so launchModeHolder still gets that Failure before
            // it is removed.
            activity.viewModel.resetSession(true)
            activity.viewModel.events.removeObserver(activity.launchModeHolder)
        }

        17 -> {
            val exportFlowManager = activity.viewModel.exportFlowManager
            exportFlowManager.job?.cancel()
            val task = exportFlowManager.exportManager.session.currentTask
            // With no current task, only the job is cancelled; posting Stopped then reaches
            // exportStatus observers through its source.
            if (task != null) {
                task.isCancelled = true
                task.processor?.cancel()
                task.processor = null
            }
            exportFlowManager.liveData.postValue(Stopped())
        }

        18 -> activity.mediaPermissionLauncher.launch(Permissions.storagePermissions)

        19 -> activity.intent.getParcelableExtra<Parcelable>("EXTRA_ADDITIONAL_EXPORT_DATA")

        else -> activity.intent.getParcelableExtra<TrackData>("EXTRA_AUDIO_TRACK_DATA")
    }
}
