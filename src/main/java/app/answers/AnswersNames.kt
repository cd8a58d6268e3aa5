package app.answers

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.view.animation.BaseInterpolator
import androidx.lifecycle.MutableLiveData
import app.editor.ItemAdapter
import app.dispatch2.createAlphaRangeAnimator
import app.dispatch2.playAnimatorsTogether
import editor.effects.EditorParcelable
import editor.effects.InteractionType
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

// The interaction screen's names as its listeners and actions read them, pointed at the members
// that hold them.

/** The exit animation's end: kind 0 hides the card and the screen. */
typealias AnimationEndAction = EditorStateAction

/** The loaded interests. */
typealias InterestsState = Success

fun ItemAdapter.submitItems(items: List<Any>) = submitList(items)

val EditorParcelable.interactionType: InteractionType get() = model

/** The card's appearance (its colours). */
val EditorParcelable.drawable: InteractionAppearanceParams? get() = style

fun createAlphaRangeAnimator(view: View, startAlpha: Float, endAlpha: Float): Animator =
    view.createAlphaRangeAnimator(startAlpha, endAlpha)

fun playAnimatorsTogether(
    animators: Array<Animator>,
    duration: Long,
    onStart: (() -> Any?)?,
    onEnd: (() -> Any?)?,
    inProgress: ((Boolean) -> Unit)?,
    interpolator: BaseInterpolator?
): AnimatorSet? = if (interpolator == null) {
    animators.playAnimatorsTogether(duration, { onStart?.invoke() }, { onEnd?.invoke() }, inProgress ?: {})
} else {
    animators.playAnimatorsTogether(duration, { onStart?.invoke() }, { onEnd?.invoke() }, inProgress ?: {}, interpolator)
}

// LiveData's setValue and postValue under their short names.
fun <T> MutableLiveData<T>.l(value: T) {
    this.value = value
}

fun <T> MutableLiveData<T>.i(value: T) = postValue(value)

/** The interests, under the name the interest list's listener reads them by. */
val Success.items: List<editor.effects.InterestData> get() = interests

/** Koin's scope lookup under its shortened name: the instance of [clazz] that the scope holds. */
fun <T : Any> Scope.a(qualifier: Qualifier?, parameters: ParametersDefinition?, clazz: KClass<T>): T =
    get(clazz, qualifier, parameters)

/** The theme attribute of the type's icon in the interactions list. */
val InteractionType.iconAttr: Int
    get() = when (this) {
        InteractionType.QUESTION -> app.R.attr.interactionQuestionIcon
        InteractionType.QUIZ -> app.R.attr.interactionQuizIcon
        InteractionType.POLL -> app.R.attr.interactionPollIcon
        InteractionType.INTEREST -> app.R.attr.interactionInterestIcon
    }
