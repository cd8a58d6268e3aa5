package editor.effects

import androidx.annotation.ColorRes
import app.R

/**
 * The looks offered for an interaction (poll, quiz, question) on the video: one solid background,
 * then gradients running from [startColorResId] to [endColorResId].
 */
enum class AppearanceStyle(@ColorRes val startColorResId: Int, @ColorRes val endColorResId: Int) {
    SOLID(R.color.interaction_gradient_warm_start, R.color.interaction_gradient_warm_start),
    WARM(R.color.interaction_gradient_warm_start, R.color.interaction_gradient_warm_end),
    COOL(R.color.interaction_gradient_cool_start, R.color.interaction_gradient_cool_end),
    VIOLET(R.color.interaction_gradient_violet_start, R.color.interaction_gradient_violet_end),
}
