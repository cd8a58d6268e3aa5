/*
 * Holds the settings of one photo editor effect as an immutable value: identifiers, category and
 * editor type, name and icon resources, a float range with default and current values, call
 * strings, and two optional lambdas that take a Float.
 */
package app.di

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The generated equals and hashCode include the two lambda fields, and lambdas compare by
 * reference, so two copies built with separate lambdas are unequal.
 */
data class PhotoEditorActionEffect(
    val effectId: String,

    @StringRes
    val nameResId: Int = 0,
    val action: EffectCategory,
    val effectType: EditorCategory,
    val name: String = "",
    @DrawableRes val iconResId: Int,

    val minValue: Float = 0f,
    val maxValue: Float = 1f,
    val defaultValue: Float = 0f,
    val jsCallString: String = "",
    val jsCallList: List<String> = emptyList(),
    val currentValue: Float = 0f,

    val recalculateIntensityValue: ((Float) -> Any?)? = null,
    val formatIntensityValue: ((Float) -> Any?)? = null
)
