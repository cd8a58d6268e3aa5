/*
 * Mutes the video volume and stores original aspect settings from the manager's aspect ratio,
 * which must be non-null, then saves the session for the tracks.
 */
package adjust

import app.editor.session.SessionFileEditor
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.data.EditorAspectSettings

internal fun applyAspectRatioJob(
    manager: PrireNixManager,
    videoTracks: List<VideoRecordRange>
) {
    val helper = manager.sessionProvider.sessionHelper as SessionFileEditor
    helper.serializeVideoVolume(0.0f)
    helper.setAspectSettings(EditorAspectSettings.Original(manager.aspectRatio!!))
    helper.saveEditorSession(videoTracks)
}
