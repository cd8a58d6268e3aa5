package app.answers

import android.os.Parcelable

/**
 * The background of an interaction's card: a solid colour (SolidParams) or a gradient
 * (GradientParams), each parcelled with its own CREATOR.
 */
sealed class Background : Parcelable
