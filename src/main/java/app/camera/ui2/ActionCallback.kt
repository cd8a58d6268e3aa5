package app.camera.ui2

/** The camera overlay's callback into its screen, under the name its seek bars read (see CameraActionCallback). */
interface ActionCallback
