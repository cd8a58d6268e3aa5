/*
 * Rescales an object effect's box into a new coordinate frame and centres it inside that frame,
 * keeping the frame's other copied parameters.
 */
package editor.effects

import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

object ObjectCoordinateMapper {

    fun remapCoordinates(
        effect: ObjectEffect,
        previousCoordinatesParams: ObjectEffectCoordinatesParams,
        newCoordinatesParams: ObjectEffectCoordinatesParams
    ): ObjectEffectCoordinatesParams {

        // The scale comes from the widths alone, so the effect keeps its aspect ratio; frames 200
        // and 400 wide give a factor of 2.
        val coordinatesScale = newCoordinatesParams.width / previousCoordinatesParams.width
        val scaleWidth = effect.coordinatesParams.width * coordinatesScale
        val scaleHeight = effect.coordinatesParams.height * coordinatesScale

        // Centres the scaled box: in a frame 400 wide holding an effect scaled to 300, the x
        // offset is 50.
        val scaledDiffX = (newCoordinatesParams.width - scaleWidth) / 2f
        val scaledDiffY = (newCoordinatesParams.height - scaleHeight) / 2f

        return newCoordinatesParams.copy(
            x = newCoordinatesParams.x + scaledDiffX,
            y = newCoordinatesParams.y + scaledDiffY,
            height = scaleHeight,
            width = scaleWidth,
        )
    }
}
