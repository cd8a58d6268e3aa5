package app.camera.effects

/** An action button of the PiP settings (its view is tagged with it). */
typealias ColorItemTag = com.fenriro.sdk.cameraui.domain.PipLayoutAction
