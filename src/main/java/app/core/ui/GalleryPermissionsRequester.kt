package app.core.ui

typealias GalleryPermissionsRequester = camera.CameraHost
