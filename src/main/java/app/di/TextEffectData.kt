/*
 * Bundles a text overlay's id, text, colour, rendered bitmap and placement.
 */
package app.di

import android.graphics.Bitmap
import java.util.UUID

data class TextEffectData(val id: UUID, val text: String, val textColor: Int, val bitmap: Bitmap, val coordinatesParams: TextCoordinatesParams)
