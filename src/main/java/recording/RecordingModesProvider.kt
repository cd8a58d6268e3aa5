package recording

import app.camera.ui.VideoRecordingMode

/**
 * The capture modes the camera offers, in the order the mode switcher shows them; the first is
 * the one the camera starts in.
 */
class RecordingModesProvider(val modes: List<VideoRecordingMode>)
