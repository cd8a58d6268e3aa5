package app.core

import app.camera.util.CameraImageUtils

/** The parameters a media effect plays with: the defaults, or a background's media and position. */
abstract class EffectParams : CameraImageUtils()
