package app.camera.snapshot

/** What SessionManager is handed as the camera session's provider: the camera session store. */
typealias CameraSessionSnapshotProvider = app.camera.session.CameraSessionStore
