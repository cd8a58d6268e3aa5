package app.editor.session

/** The session file's field names that its readers and writers share. */
object VideoSessionDataSource {
    const val FIELD_CAMERA_RECORDINGS = "cameraRecordings"
}
