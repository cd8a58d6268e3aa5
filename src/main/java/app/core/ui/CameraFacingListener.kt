package app.core.ui

/** A screen that follows the camera's facing (front or back): the camera screen. */
interface CameraFacingListener
