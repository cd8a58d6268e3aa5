package geometry

/**
 * The video's rectangle on screen, in pixels: where the player draws the frame inside its view.
 * Overlays clip and place their content by it.
 */
class Viewport(
    var x: Int = 0,
    var y: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
)
