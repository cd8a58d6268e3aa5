package app.camera.ui

/** A screen that holds the listeners of its effect picker: the camera screen. */
interface EffectListenerHolder
